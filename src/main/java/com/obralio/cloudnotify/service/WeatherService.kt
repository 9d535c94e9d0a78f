/*
 * Runs a started Android service that, once asked, fetches the current weather every half hour
 * while the stored setting allows it, and passes the result to the overlay service. Each pass
 * reads the settings, gets a one-shot device location, calls the weather API and maps the first
 * reported weather entry to a condition. A coroutine loop on an IO scope drives these passes. The
 * latest condition is kept in a companion property that other code can read, and it starts as
 * cloudy.
 */
package com.obralio.cloudnotify.service

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.IBinder
import android.util.Log
import androidx.core.app.ActivityCompat
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.data.WeatherApi
import com.obralio.cloudnotify.data.WeatherCondition
import com.obralio.cloudnotify.data.toCondition
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class WeatherService : Service() {

    private val TAG: String = "WeatherService"

    companion object {
        private const val ACTION_UPDATE = "com.obralio.cloudnotify.UPDATE_WEATHER"
        /**
         * 30 × 60 × 1000 = 1,800,000 ms between passes.
         */
        private const val UPDATE_INTERVAL_MS = 30 * 60 * 1000L // 30 minutes

        /**
         * Shared across the process; it stays CLOUDY until a successful update and keeps its last
         * value after the service stops.
         */
        var currentCondition: WeatherCondition = WeatherCondition.CLOUDY
            private set

        /**
         * Each call delivers the update action again, which restarts the loop and so triggers an
         * immediate fetch.
         */
        fun startUpdates(context: Context) {
            val intent = Intent(context, WeatherService::class.java).apply {
                action = ACTION_UPDATE
            }
            context.startService(intent)
        }

        fun stopUpdates(context: Context) {
            context.stopService(Intent(context, WeatherService::class.java))
        }
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var settingsRepository: SettingsRepository
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the IO dispatcher fits the
     * settings read and network call done in the loop.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var updateJob: Job? = null

    private val weatherApi = WeatherApi.create()

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        settingsRepository = SettingsRepository(applicationContext)
        Log.d(TAG, "WeatherService created")
    }

    /**
     * A sticky restart delivers a null intent, which matches no action, so the loop only starts
     * after an explicit startUpdates.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_UPDATE -> startPeriodicUpdates()
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun startPeriodicUpdates() {
        // Cancelling the old job first keeps at most one loop running per service instance.
        updateJob?.cancel()
        updateJob = serviceScope.launch {
            // The first fetch happens at once, then once per interval; the setting is re-read on
            // every pass, so toggling it takes effect at the next tick.
            while (isActive) {
                val settings = settingsRepository.getSettingsSync()
                if (settings.weatherSyncEnabled) {
                    updateWeather()
                }
                delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    private suspend fun updateWeather() {
        try {
            // A missing permission or a null location skips this pass without an API call.
            val location = getLastLocation() ?: return

            val response = weatherApi.getCurrentWeather(
                lat = location.latitude,
                lon = location.longitude,
                "YOUR_API_KEY"
            )

            if (response.isSuccessful) {
                response.body()?.let { weather ->
                    val weatherMain = weather.weather.firstOrNull()
                    // Falls back to CLOUDY when the weather list is empty or the mapping gives
                    // null.
                    val condition = weatherMain?.toCondition() ?: WeatherCondition.CLOUDY

                    currentCondition = condition

                    // Update the overlay service
                    CloudOverlayService.updateWeather(applicationContext, condition)

                    Log.d(TAG, "Weather updated: $condition (${weather.name})")
                }
            } else {
                Log.e(TAG, "Weather API error: ${response.code()}")
            }
        } catch (e: Exception) {
            // Network and parsing errors are logged and the loop tries again at the next interval.
            Log.e(TAG, "Error updating weather", e)
        }
    }

    private suspend fun getLastLocation(): Location? {
        // Either fine or coarse permission is enough; null is returned only when both are denied.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "Location permission not granted")
            return null
        }

        // Turns the Play services Task into a suspend call; a failed lookup resumes with null
        // instead of throwing, and a successful one may also yield null.
        return suspendCancellableCoroutine { cont ->
            val cancellationTokenSource = CancellationTokenSource()

            fusedLocationClient.getCurrentLocation(
                Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                cancellationTokenSource.token
            ).addOnSuccessListener { location ->
                cont.resume(location) { }
            }.addOnFailureListener { e ->
                Log.e(TAG, "Error getting location", e)
                cont.resume(null) { }
            }

            // If the waiting coroutine is cancelled, the pending location request is cancelled
            // too.
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loop and then the whole scope, so no fetch continues after the service is
        // destroyed.
        updateJob?.cancel()
        serviceScope.cancel()
        Log.d(TAG, "WeatherService destroyed")
    }
}
