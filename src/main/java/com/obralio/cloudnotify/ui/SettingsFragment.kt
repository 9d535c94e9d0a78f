/*
 * Drives a settings screen that copies a stored CloudSettings record into switches, writes each
 * user toggle back through SettingsRepository, and shows a panel of permission and
 * notification-channel checks. loadSettings reads the first stored value once per view and keeps
 * it as currentSettings. It sets the switches while isUpdating is true, so their listeners do not
 * write those values back. Each listener then builds a changed copy from currentSettings through
 * updateSetting, and some also start or stop a service or fetch live weather. updateDiagnostics
 * reads one snapshot from PermissionHelper and colours every row; it runs when the view is
 * created, on every resume and from the refresh button.
 */
package com.obralio.cloudnotify.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.data.WeatherApi
import com.obralio.cloudnotify.data.toCondition
import com.obralio.cloudnotify.databinding.FragmentSettingsBinding
import com.obralio.cloudnotify.service.CloudOverlayService
import com.obralio.cloudnotify.util.PermissionHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class SettingsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws
     * outside that window, so any code reaching binding must run while the view exists.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    private lateinit var repository: SettingsRepository
    /**
     * Null until loadSettings finishes, and while it is null updateSetting drops every change
     * instead of queueing it.
     */
    private var currentSettings: CloudSettings? = null
    /**
     * Setting isChecked from code fires a switch listener synchronously, so raising this flag
     * around such writes keeps the listeners from storing or acting on values that came from
     * storage.
     */
    private var isUpdating = false  // Prevent callbacks during load

    // Diagnostic colors
    private val colorOk by lazy { Color.parseColor("#4CAF50") }
    /**
     * Used for states shown as a warning rather than an error: restricted battery optimisation and
     * any lock-screen visibility other than public.
     */
    private val colorWarning by lazy { Color.parseColor("#FF9800") }
    /**
     * Used for missing permissions, a missing channel, channel importance below HIGH and an
     * overall NO.
     */
    private val colorError by lazy { Color.parseColor("#F44336") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here because it needs a context, and it must exist before loadSettings or any
        // listener's updateSetting runs.
        repository = SettingsRepository(requireContext())

        // Listeners are attached before the load, which is why loadSettings must raise isUpdating:
        // its isChecked writes would otherwise reach them.
        setupListeners()
        loadSettings()
        // Runs at once without waiting for the stored settings, since it only reads permission and
        // channel state.
        updateDiagnostics()
    }

    private fun setupListeners() {
        // Service switch
        binding.serviceSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                // The write happens later in a coroutine, while the service start or stop is
                // called immediately, so the service can change before storage does.
                updateSetting { it.copy(serviceEnabled = isChecked) }
                if (isChecked) {
                    CloudOverlayService.start(requireContext())
                } else {
                    CloudOverlayService.stop(requireContext())
                }
            }
        }

        // DND switch
        binding.dndSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                updateSetting { it.copy(respectDnd = isChecked) }
            }
        }

        // Weather sync switch
        binding.weatherSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                // Check location permission when enabling
                if (isChecked && !PermissionHelper.hasLocationPermission(requireContext())) {
                    // Resetting the switch fires this listener again with false while isUpdating
                    // is still false, so that nested call stores weatherSyncEnabled as false and
                    // stops weather updates before the permission request is made.
                    binding.weatherSwitch.isChecked = false
                    PermissionHelper.requestLocationPermission(requireActivity())
                    Toast.makeText(context, "Location permission required for weather sync", Toast.LENGTH_SHORT).show()
                    // Returning skips storing true, so the setting stays off until the switch is
                    // turned on with location permission already granted.
                    return@setOnCheckedChangeListener
                }

                updateSetting { it.copy(weatherSyncEnabled = isChecked) }
                if (isChecked) {
                    com.obralio.cloudnotify.service.WeatherService.startUpdates(requireContext())
                } else {
                    com.obralio.cloudnotify.service.WeatherService.stopUpdates(requireContext())
                }
            }
        }

        // Thunder sounds switch
        binding.thunderSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                updateSetting { it.copy(thunderSoundsEnabled = isChecked) }
            }
        }

        // Known contacts switch
        binding.knownContactsSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                updateSetting { it.copy(knownContactsOnly = isChecked) }
            }
        }

        // Severe weather alerts switch
        binding.severeWeatherSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                updateSetting { it.copy(severeWeatherAlerts = isChecked) }
            }
        }

        // Tornado siren switch
        binding.tornadoSirenSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                updateSetting { it.copy(tornadoSirenEnabled = isChecked) }
            }
        }

        // Test button
        binding.testButton.setOnClickListener {
            CloudOverlayService.testCloud(requireContext())
            Toast.makeText(context, "Test cloud triggered!", Toast.LENGTH_SHORT).show()
        }

        // Battery optimization button
        binding.batteryOptimizationButton.setOnClickListener {
            // On devices the helper reports as coming from that vendor, its own battery screen
            // opens instead of the standard optimisation screen.
            if (PermissionHelper.isSamsungDevice()) {
                PermissionHelper.openSamsungBatterySettings(requireContext())
            } else {
                PermissionHelper.openBatteryOptimizationSettings(requireContext())
            }
        }

        // Samsung sleeping apps button
        binding.samsungSleepingAppsButton.setOnClickListener {
            PermissionHelper.openSamsungSleepingAppsSettings(requireContext())
        }

        // Samsung battery button (separate from general battery)
        binding.samsungBatteryButton.setOnClickListener {
            PermissionHelper.openSamsungBatterySettings(requireContext())
        }

        // Allow restricted settings button
        binding.allowRestrictedButton.setOnClickListener {
            PermissionHelper.openAppSettings(requireContext())
            // The toast gives the path to the option because it is reached through the overflow
            // menu of the app-info screen that opens here.
            Toast.makeText(context, "Tap ⋮ menu → 'Allow restricted settings'", Toast.LENGTH_LONG).show()
        }

        // Refresh diagnostics button
        binding.refreshDiagnosticsButton.setOnClickListener {
            updateDiagnostics()
            Toast.makeText(context, "Diagnostics refreshed", Toast.LENGTH_SHORT).show()
        }

        // Fix fullscreen notification button
        binding.fixFullscreenButton.setOnClickListener {
            PermissionHelper.openFullScreenIntentSettings(requireActivity())
        }

        // Diagnostic row clicks - tap to open related settings
        binding.rowOverlay.setOnClickListener {
            PermissionHelper.openOverlaySettings(requireContext())
        }

        binding.rowNotificationListener.setOnClickListener {
            PermissionHelper.openNotificationListenerSettings(requireContext())
        }

        binding.rowPostNotifications.setOnClickListener {
            PermissionHelper.openNotificationSettings(requireContext())
        }

        binding.rowFullscreenIntent.setOnClickListener {
            // Android 14 and newer have a separate screen for the full-screen intent permission;
            // older versions open the general notification settings instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PermissionHelper.openFullScreenIntentSettings(requireActivity())
            } else {
                PermissionHelper.openNotificationSettings(requireContext())
            }
        }

        binding.rowBattery.setOnClickListener {
            PermissionHelper.openBatteryOptimizationSettings(requireContext())
        }

        // The channel-exists, importance and lock-visibility rows all open the same channel
        // settings screen.
        binding.rowChannelExists.setOnClickListener {
            PermissionHelper.openCloudChannelSettings(requireContext())
        }

        binding.rowChannelImportance.setOnClickListener {
            PermissionHelper.openCloudChannelSettings(requireContext())
        }

        binding.rowLockVisibility.setOnClickListener {
            PermissionHelper.openCloudChannelSettings(requireContext())
        }

        // Live weather switch
        binding.liveWeatherSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                // Check location permission when enabling
                if (isChecked && !PermissionHelper.hasLocationPermission(requireContext())) {
                    // As with the weather sync switch, this reset re-enters the listener with
                    // false, which stores liveWeatherEnabled as false and hides the status
                    // container.
                    binding.liveWeatherSwitch.isChecked = false
                    PermissionHelper.requestLocationPermission(requireActivity())
                    Toast.makeText(context, "Location permission required for live weather", Toast.LENGTH_SHORT).show()
                    return@setOnCheckedChangeListener
                }

                updateSetting { it.copy(liveWeatherEnabled = isChecked) }

                // Show/hide weather status
                if (isChecked) {
                    // Status is fetched as soon as the switch is turned on, rather than waiting
                    // for the next background sync.
                    binding.weatherStatusContainer.visibility = View.VISIBLE
                    fetchWeatherStatus()
                } else {
                    binding.weatherStatusContainer.visibility = View.GONE
                }
            }
        }

        // Battery saver switch
        binding.batterySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdating) {
                updateSetting { it.copy(batterySaverMode = isChecked) }
            }
        }
    }

    private fun loadSettings() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A null stored value falls back to CloudSettings defaults, so the switches always
            // receive a full set of values.
            val settings = repository.getSettings().first() ?: CloudSettings()
            // first() returns its value even when the view went meanwhile; stop here then.
            ensureActive()
            currentSettings = settings

            // Raised only after the suspension, so all the isChecked writes below run on the main
            // thread in one uninterrupted stretch with the flag set.
            isUpdating = true

            binding.serviceSwitch.isChecked = settings.serviceEnabled
            binding.weatherSwitch.isChecked = settings.weatherSyncEnabled
            binding.thunderSwitch.isChecked = settings.thunderSoundsEnabled
            binding.liveWeatherSwitch.isChecked = settings.liveWeatherEnabled
            binding.dndSwitch.isChecked = settings.respectDnd
            binding.batterySwitch.isChecked = settings.batterySaverMode
            binding.knownContactsSwitch.isChecked = settings.knownContactsOnly
            binding.severeWeatherSwitch.isChecked = settings.severeWeatherAlerts
            binding.tornadoSirenSwitch.isChecked = settings.tornadoSirenEnabled

            // Show weather status if enabled
            if (settings.liveWeatherEnabled) {
                binding.weatherStatusContainer.visibility = View.VISIBLE
                // fetchWeatherStatus launches a separate coroutine that runs after this one
                // finishes, so its text updates do not depend on isUpdating.
                fetchWeatherStatus()
            } else {
                binding.weatherStatusContainer.visibility = View.GONE
            }

            isUpdating = false
        }
    }

    private fun fetchWeatherStatus() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Placeholders are shown first, so the user sees progress while the location lookup
            // and network call are suspended.
            binding.weatherStatusCondition.text = "Current: Fetching..."
            binding.weatherStatusSync.text = "Syncing..."

            try {
                // Get location
                val location = withContext(Dispatchers.IO) {
                    // Runs off the main thread. A null result covers a detached fragment, missing
                    // location permission and no cached fix from either provider.
                    getLastKnownLocation()
                }

                if (location == null) {
                    binding.weatherStatusCondition.text = "Current: Location unavailable"
                    binding.weatherStatusSync.text = "Enable location permission"
                    // Ends this coroutine without calling the weather API.
                    return@launch
                }

                // A new client is created on every fetch; nothing is reused between calls.
                val weatherApi = WeatherApi.create()
                val apiKey = "YOUR_OPENWEATHER_API_KEY"

                val response = withContext(Dispatchers.IO) {
                    weatherApi.getCurrentWeather(
                        lat = location.latitude,
                        lon = location.longitude,
                        appid = apiKey
                    )
                }

                if (response.isSuccessful) {
                    val weatherData = response.body()
                    val weather = weatherData?.weather?.firstOrNull()
                    // Only the first weather entry is used. toInt truncates toward zero, so a
                    // temperature of 21.8 is shown as 21°C.
                    val temp = weatherData?.main?.temp?.toInt()

                    // A description of "light rain" becomes "Light rain"; with no weather entry
                    // the text is Unknown.
                    val conditionName = weather?.description?.replaceFirstChar { it.uppercase() } ?: "Unknown"
                    // Takes the name of the toCondition result, or UNKNOWN when there is no
                    // weather entry.
                    val condition = weather?.toCondition()?.name ?: "UNKNOWN"
                    val tempText = "$temp°C"

                    binding.weatherStatusCondition.text = "Current: $conditionName ($condition) $tempText"

                    // Show last sync time
                    val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
                    // Records when this screen fetched, not when any background sync ran; with an
                    // English locale, a fetch at 14:05 shows as "2:05 PM".
                    val lastSync = timeFormat.format(Date())
                    binding.weatherStatusSync.text = "Last sync: $lastSync (every 30 min)"
                } else {
                    binding.weatherStatusCondition.text = "Current: Error fetching weather"
                    // An unsuccessful response shows only its status code, for example "API error:
                    // 401", and leaves the condition text generic.
                    binding.weatherStatusSync.text = "API error: ${response.code()}"
                }
            } catch (e: CancellationException) {
                // The view is gone, so there is nothing to show.
                throw e
            } catch (e: Exception) {
                // This clause must stay below the CancellationException clause, because
                // cancellation is also an Exception and would otherwise be caught here and shown
                // as an error. Network failures thrown by the call land here and show their
                // message.
                binding.weatherStatusCondition.text = "Current: Error"
                binding.weatherStatusSync.text = "Error: ${e.message}"
            }
        }
    }

    private fun getLastKnownLocation(): Location? {
        // Returns null when the fragment is detached; this runs on an IO thread, where the
        // fragment may already be gone.
        val ctx = context ?: return null
        // Either fine or coarse location permission is enough; the method returns null only when
        // both are denied.
        if (ActivityCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }

        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var location: Location? = null

        // GPS is tried first. getLastKnownLocation returns only a cached fix and never requests a
        // new one, so the position may be old or missing.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        }

        // The network provider is tried only when GPS gave no fix, whether because GPS is disabled
        // or because it has no cached fix.
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }

        return location
    }

    private fun updateSetting(update: (CloudSettings) -> CloudSettings) {
        // Uses the fragment's scope rather than the view's, so a write started just before the
        // view is destroyed still runs while the fragment exists. Because it launches on the main
        // thread, successive toggles apply their copies in order.
        lifecycleScope.launch {
            currentSettings?.let { settings ->
                val updated = update(settings)
                // The snapshot is replaced before the write suspends, so a change made meanwhile
                // builds on this one.
                currentSettings = updated
                repository.updateSettings(updated)
            }
        }
    }

    /**
     * Also rechecks stored settings and diagnostics each time the screen returns, for example from
     * one of the settings screens opened above.
     */
    override fun onResume() {
        super.onResume()

        // Check if weather permission was revoked while away
        viewLifecycleOwner.lifecycleScope.launch {
            // Re-reads storage instead of using currentSettings, so this check also works when
            // loadSettings has not finished yet.
            val settings = repository.getSettings().first() ?: CloudSettings()
            // first() returns its value even when the view went meanwhile; stop here then.
            ensureActive()
            // Catches a location permission revoked from system settings while the screen was in
            // the background.
            if (settings.weatherSyncEnabled && !PermissionHelper.hasLocationPermission(requireContext())) {
                isUpdating = true
                // The flag keeps the listener from reacting to this reset, so the stored value is
                // cleared by the explicit updateSetting call below instead.
                binding.weatherSwitch.isChecked = false
                isUpdating = false
                // Going through updateSetting also keeps currentSettings in step with storage; if
                // the settings are not loaded yet, this change is dropped.
                updateSetting { it.copy(weatherSyncEnabled = false) }
            }
        }

        updateDiagnostics()
    }

    private fun updateDiagnostics() {
        // Returns without changes when the fragment is detached. Reading PermissionHelper once
        // gives a single snapshot for all rows, so they cannot disagree within one refresh.
        val ctx = context ?: return
        val diag = PermissionHelper.getLockScreenDiagnostics(ctx)

        // Device info header
        binding.diagDeviceInfo.text = "Android ${diag.androidVersion} | ${diag.manufacturer}"

        // Overlay permission
        binding.diagOverlay.text = if (diag.hasOverlayPermission) "OK" else "MISSING"
        binding.diagOverlay.setTextColor(if (diag.hasOverlayPermission) colorOk else colorError)

        // Notification listener permission
        binding.diagNotificationListener.text = if (diag.hasNotificationListenerPermission) "OK" else "MISSING"
        binding.diagNotificationListener.setTextColor(
            if (diag.hasNotificationListenerPermission) colorOk else colorError
        )

        // Show hint if notification listener missing
        if (!diag.hasNotificationListenerPermission) {
            binding.notificationListenerHint.visibility = View.VISIBLE
            binding.notificationListenerHint.text = "Tap to enable in Settings"

            // Show "Allow restricted settings" warning on Android 13+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // This warning is only made visible on Android 13 and newer, and is hidden in the
                // else branch once the listener permission is granted.
                binding.restrictedSettingsWarning.visibility = View.VISIBLE
            }
        } else {
            binding.notificationListenerHint.visibility = View.GONE
            binding.restrictedSettingsWarning.visibility = View.GONE
        }

        // Post notifications (Android 13+)
        binding.diagPostNotifications.text = if (diag.hasPostNotificationPermission) "OK" else "MISSING"
        binding.diagPostNotifications.setTextColor(
            if (diag.hasPostNotificationPermission) colorOk else colorError
        )

        // Full-screen intent (Android 14+)
        binding.diagFullscreenIntent.text = if (diag.hasFullScreenIntentPermission) "OK" else "MISSING"
        binding.diagFullscreenIntent.setTextColor(
            if (diag.hasFullScreenIntentPermission) colorOk else colorError
        )

        // Show fix button if fullscreen missing on Android 14+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !diag.hasFullScreenIntentPermission) {
            // The fix button appears only when both conditions hold; on older versions it stays
            // hidden even if the permission row reads MISSING.
            binding.fixFullscreenButton.visibility = View.VISIBLE
        } else {
            binding.fixFullscreenButton.visibility = View.GONE
        }

        // Battery optimization
        binding.diagBattery.text = if (diag.isBatteryOptimizationDisabled) "OK" else "RESTRICTED"
        binding.diagBattery.setTextColor(
            if (diag.isBatteryOptimizationDisabled) colorOk else colorWarning
        )

        // Battery hint
        if (!diag.isBatteryOptimizationDisabled) {
            binding.batteryHint.visibility = View.VISIBLE
            // The hint text depends on the vendor flag from the same snapshot, matching which
            // battery screen the button above opens.
            if (diag.isSamsung) {
                binding.batteryHint.text = "Samsung: Tap → Select 'Unrestricted'"
            } else {
                binding.batteryHint.text = "Tap → Select 'Unrestricted' or 'Don't optimize'"
            }
        } else {
            binding.batteryHint.visibility = View.GONE
        }

        // Channel exists
        binding.diagChannelExists.text = if (diag.cloudChannelExists) "EXISTS" else "MISSING"
        binding.diagChannelExists.setTextColor(if (diag.cloudChannelExists) colorOk else colorError)

        // Channel importance
        val importanceText = when (diag.cloudChannelImportance) {
            // Anything else, such as unspecified, shows N/A.
            NotificationManager.IMPORTANCE_NONE -> "BLOCKED"
            NotificationManager.IMPORTANCE_MIN -> "MIN"
            NotificationManager.IMPORTANCE_LOW -> "LOW"
            NotificationManager.IMPORTANCE_DEFAULT -> "DEFAULT"
            NotificationManager.IMPORTANCE_HIGH -> "HIGH"
            NotificationManager.IMPORTANCE_MAX -> "MAX"
            else -> "N/A"
        }
        // Only HIGH or MAX counts as OK; DEFAULT and below, and N/A, are shown in red.
        val importanceOk = diag.cloudChannelImportance >= NotificationManager.IMPORTANCE_HIGH
        // For example, IMPORTANCE_DEFAULT is 3 and IMPORTANCE_HIGH is 4, so a channel at DEFAULT
        // shows "DEFAULT" in the error colour.
        binding.diagChannelImportance.text = importanceText
        binding.diagChannelImportance.setTextColor(if (importanceOk) colorOk else colorError)

        // Lock screen visibility
        val visibilityText = when (diag.cloudChannelLockscreenVisibility) {
            Notification.VISIBILITY_SECRET -> "SECRET"
            Notification.VISIBILITY_PRIVATE -> "PRIVATE"
            Notification.VISIBILITY_PUBLIC -> "PUBLIC"
            else -> "N/A"
        }
        // Only PUBLIC counts as OK, and the others are a warning rather than an error.
        val visibilityOk = diag.cloudChannelLockscreenVisibility == Notification.VISIBILITY_PUBLIC
        binding.diagLockVisibility.text = visibilityText
        binding.diagLockVisibility.setTextColor(if (visibilityOk) colorOk else colorWarning)

        // Overall status
        binding.diagOverallStatus.text = if (diag.isLockScreenReady) "YES" else "NO"
        binding.diagOverallStatus.setTextColor(
            if (diag.isLockScreenReady) colorOk else colorError
        )

        // Samsung-specific section
        if (diag.isSamsung) {
            binding.samsungSection.visibility = View.VISIBLE
            // Overwrites the header set at the top of this method, replacing the manufacturer name
            // with the extra-settings note.
            binding.diagDeviceInfo.text = "Android ${diag.androidVersion} | Samsung (extra settings needed)"
        } else {
            binding.samsungSection.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. The view lifecycle has already ended at this point, so
        // coroutines in its scope are cancelled and do not reach the null binding.
        _binding = null
    }
}
