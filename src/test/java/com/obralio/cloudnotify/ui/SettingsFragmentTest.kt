/*
 * Tests the Settings tab of MainActivity under Robolectric. Switches should persist to the
 * settings row and start or stop services. Weather sync and live weather should depend on location
 * permission. Live weather should show a MockWebServer reply or an error text. Diagnostics rows
 * should reflect permission, channel and device state after a refresh, and shortcut buttons should
 * start the matching system settings screens. open builds the activity and waits until its
 * switches match the stored row, since loading is asynchronous. Each test then clicks views and
 * polls with waitUntil. ShadowFullScreenIntent supplies the API 34+ full-screen-intent grant;
 * tearDown resets it, the database and WeatherApi.baseUrl.
 */
package com.obralio.cloudnotify.ui

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.obralio.cloudnotify.MainActivity
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.WeatherApi
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.service.CloudNotificationListener
import com.obralio.cloudnotify.service.CloudOverlayService
import com.obralio.cloudnotify.service.WeatherService
import com.obralio.cloudnotify.settingsRow
import com.obralio.cloudnotify.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SettingsFragmentTest.ShadowFullScreenIntent::class])
class SettingsFragmentTest {

    /** The system's full-screen-intent grant, which Robolectric's NotificationManager leaves out. */
    @Implements(NotificationManager::class)
    class ShadowFullScreenIntent : ShadowNotificationManager() {
        /**
         * minSdk 34 means Robolectric only swaps in this method when running at API 34 or later.
         */
        @Implementation(minSdk = 34)
        protected fun canUseFullScreenIntent(): Boolean = granted

        companion object {
            /**
             * Kept in the companion so a test can flip it without reaching a shadow instance; it
             * starts false, so diagnostics read the grant as MISSING.
             */
            var granted = false
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Captured before any test replaces the base URL, so tearDown can restore it.
     */
    private val realWeatherServer = WeatherApi.baseUrl

    @After
    fun tearDown() {
        resetDatabase()
        ShadowFullScreenIntent.granted = false
        WeatherApi.baseUrl = realWeatherServer
        server.shutdown()
    }

    private fun Activity.switch(id: Int) = findViewById<SwitchMaterial>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the app on the Settings tab once its switches show the stored row. */
    private fun open(): MainActivity {
        // The stored row is the reference: the wait below ends only after the fragment has read it
        // and bound the switches to it.
        val stored = settingsRow()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two switches serve as the sign that binding happened; the rest are assumed bound at the
        // same time.
        waitUntil {
            activity.switch(R.id.service_switch).isChecked == stored.serviceEnabled &&
                activity.switch(R.id.battery_switch).isChecked == stored.batterySaverMode
        }
        return activity
    }

    private fun setLastLocation(latitude: Double, longitude: Double) {
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude }
        )
    }

    @Test
    fun switchesPersistAndShowAgainWhenTheScreenReopens() {
        // Each switch paired with the stored field it must flip.
        val switches = mapOf<Int, (CloudSettings) -> Boolean>(
            R.id.service_switch to { it.serviceEnabled },
            R.id.dnd_switch to { it.respectDnd },
            R.id.thunder_switch to { it.thunderSoundsEnabled },
            R.id.known_contacts_switch to { it.knownContactsOnly },
            R.id.severe_weather_switch to { it.severeWeatherAlerts },
            R.id.tornado_siren_switch to { it.tornadoSirenEnabled },
            R.id.battery_switch to { it.batterySaverMode }
        )
        val defaults = CloudSettings()
        var activity = open()
        for ((id, stored) in switches) {
            activity.switch(id).performClick()
            // Waiting after each click makes every field's save checked on its own before the next
            // switch is touched.
            waitUntil { stored(settingsRow()) != stored(defaults) }
        }
        // Moving service_switch away from its default stopped CloudOverlayService, which shows up
        // as the next stopped service.
        assertEquals(CloudOverlayService::class.java.name, shadowOf(app).nextStoppedService.component?.className)

        // A freshly built activity must show every switch at the opposite of its default, proving
        // the values came back from storage.
        activity = open()
        for ((id, stored) in switches) assertEquals(!stored(defaults), activity.switch(id).isChecked)

        // Returning the service switch to its default starts CloudOverlayService again.
        activity.switch(R.id.service_switch).performClick()
        waitUntil { settingsRow().serviceEnabled }
        assertEquals(CloudOverlayService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        // A second tap while the first is still being saved keeps both.
        activity.switch(R.id.dnd_switch).performClick()
        activity.switch(R.id.thunder_switch).performClick()
        // dnd and thunder were flipped earlier; both must end at their defaults. If the second
        // save wrote a row read before the first was stored, respectDnd would stay flipped.
        waitUntil { settingsRow().let { it.respectDnd == defaults.respectDnd && it.thunderSoundsEnabled == defaults.thunderSoundsEnabled } }
    }

    @Test
    fun weatherSyncAsksForLocationFirst() {
        val activity = open()
        val weather = activity.switch(R.id.weather_switch)

        // With no location permission, the click is refused. The switch stays off, a fine location
        // request is made and a toast explains why.
        weather.performClick()
        assertFalse(weather.isChecked)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertEquals("Location permission required for weather sync", ShadowToast.getTextOfLatestToast())

        // Coarse location alone is enough for the second click. It saves weatherSyncEnabled and
        // starts WeatherService.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        weather.performClick()
        waitUntil { settingsRow().weatherSyncEnabled }
        assertEquals(WeatherService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun liveWeatherShowsWhatTheServerSaysForTheLastLocation() {
        // Expected on screen as "Light rain (RAINY) 21°C": the description gets a capital first
        // letter and 21.7 shows as 21, so the fraction is dropped rather than rounded.
        server.enqueue(MockResponse().setBody(
            """{"weather":[{"id":500,"main":"Rain","description":"light rain","icon":"10d"}],""" +
                """"main":{"temp":21.7,"humidity":80},"name":"Testville"}"""
        ))
        WeatherApi.baseUrl = server.url("/").toString()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The request uses the last known GPS fix, so 48.5 and 9.25 must arrive as the lat and lon
        // query parameters.
        setLastLocation(48.5, 9.25)
        val activity = open()

        activity.switch(R.id.live_weather_switch).performClick()
        // The sync line is written once the reply is handled, so after it the condition line can
        // be checked directly.
        waitUntil { activity.text(R.id.weather_status_sync).startsWith("Last sync: ") }
        assertEquals("Current: Light rain (RAINY) 21°C", activity.text(R.id.weather_status_condition))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.weather_status_container).visibility)
        val url = server.takeRequest().requestUrl
        assertEquals("48.5", url.queryParameter("lat"))
        assertEquals("9.25", url.queryParameter("lon"))
        assertEquals("metric", url.queryParameter("units"))
        // The switch state is saved as well as acted on.
        waitUntil { settingsRow().liveWeatherEnabled }
    }

    @Test
    fun liveWeatherReportsNoLocationServerErrorsAndFailures() {
        // MockWebServer serves this 401 to the first request only.
        server.enqueue(MockResponse().setResponseCode(401))
        WeatherApi.baseUrl = server.url("/").toString()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = open()
        val live = activity.switch(R.id.live_weather_switch)

        // No last known location exists yet, so no request is made and both lines report the
        // missing location.
        live.performClick()
        waitUntil { activity.text(R.id.weather_status_condition) == "Current: Location unavailable" }
        assertEquals("Enable location permission", activity.text(R.id.weather_status_sync))

        // The switch is on; this click turns it off so the next one turns it on again and fetches
        // anew, now with a location.
        live.performClick()
        setLastLocation(1.0, 2.0)
        live.performClick()
        // A non-success status shows its code, e.g. 401 gives "API error: 401".
        waitUntil { activity.text(R.id.weather_status_sync) == "API error: 401" }
        assertEquals("Current: Error fetching weather", activity.text(R.id.weather_status_condition))

        live.performClick()
        // With the server gone, the request fails outright, giving the generic "Error" texts
        // instead of an API error.
        server.shutdown()
        live.performClick()
        waitUntil { activity.text(R.id.weather_status_condition) == "Current: Error" }
        assertTrue(activity.text(R.id.weather_status_sync).startsWith("Error: "))
    }

    @Test
    fun diagnosticsShowTheSystemStateAndRefresh() {
        // Nothing has been granted yet, so every permission row starts as MISSING or RESTRICTED.
        val activity = open()
        val rows = listOf(R.id.diag_overlay, R.id.diag_notification_listener, R.id.diag_post_notifications,
            R.id.diag_fullscreen_intent, R.id.diag_battery, R.id.diag_channel_exists,
            R.id.diag_channel_importance, R.id.diag_lock_visibility, R.id.diag_overall_status)
        // Importance and lock visibility read N/A because the channel does not exist yet; overall
        // status is NO.
        assertEquals(listOf("MISSING", "MISSING", "MISSING", "MISSING", "RESTRICTED", "MISSING", "N/A", "N/A", "NO"),
            rows.map { activity.text(it) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.restricted_settings_warning).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fix_fullscreen_button).visibility)

        // Each grant below matches one row: overlay, notification listener, post notifications,
        // battery optimisation and full-screen intent.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationListenerAccessGranted(
            ComponentName(app, CloudNotificationListener::class.java), true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowFullScreenIntent.granted = true
        // Creating the service is what makes the channel exist here; the refreshed rows then read
        // EXISTS, HIGH and PUBLIC.
        Robolectric.buildService(CloudOverlayService::class.java).create()
        // Diagnostics are read again on this click; the assertions below depend on it.
        activity.findViewById<View>(R.id.refresh_diagnostics_button).performClick()

        assertEquals(listOf("OK", "OK", "OK", "OK", "OK", "EXISTS", "HIGH", "PUBLIC", "YES"),
            rows.map { activity.text(it) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.restricted_settings_warning).visibility)
        // The battery hint is shown only while battery use is restricted.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.battery_hint).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fix_fullscreen_button).visibility)
    }

    @Test
    fun channelImportanceAndVisibilityTexts() {
        val notificationManager = app.getSystemService(NotificationManager::class.java)
        val activity = open()
        // The channel is created after open, so only the refreshes inside show see it.
        notificationManager.createNotificationChannel(
            NotificationChannel(CloudOverlayService.CHANNEL_ID, "Clouds", NotificationManager.IMPORTANCE_HIGH))
        // show sets importance and lock-screen visibility on the channel the manager returns,
        // refreshes, and returns the two texts read back.
        fun show(importance: Int, visibility: Int): Pair<String, String> {
            notificationManager.getNotificationChannel(CloudOverlayService.CHANNEL_ID)
                .apply { this.importance = importance; lockscreenVisibility = visibility }
            activity.findViewById<View>(R.id.refresh_diagnostics_button).performClick()
            return activity.text(R.id.diag_channel_importance) to activity.text(R.id.diag_lock_visibility)
        }
        // Visibility -1, 0 and 1 are the platform's secret, private and public values; any other
        // value, such as -1000, reads N/A.
        assertEquals("BLOCKED" to "SECRET", show(NotificationManager.IMPORTANCE_NONE, -1))
        assertEquals("MIN" to "PRIVATE", show(NotificationManager.IMPORTANCE_MIN, 0))
        assertEquals("LOW" to "PUBLIC", show(NotificationManager.IMPORTANCE_LOW, 1))
        assertEquals("DEFAULT" to "N/A", show(NotificationManager.IMPORTANCE_DEFAULT, -1000))
        // The importance text colour follows the importance: DEFAULT and MAX are checked against
        // different colours.
        assertEquals(0xFFF44336.toInt(), activity.findViewById<TextView>(R.id.diag_channel_importance).currentTextColor)
        assertEquals("MAX" to "PUBLIC", show(NotificationManager.IMPORTANCE_MAX, 1))
        assertEquals(0xFF4CAF50.toInt(), activity.findViewById<TextView>(R.id.diag_channel_importance).currentTextColor)
    }

    @Test
    fun samsungDevicesGetTheirSectionAndBatteryScreen() {
        val activity = open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.samsung_section).visibility)

        // The manufacturer is read again on refresh, so the Samsung section appears without
        // reopening the screen.
        ShadowBuild.setManufacturer("samsung")
        activity.findViewById<View>(R.id.refresh_diagnostics_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.samsung_section).visibility)
        assertTrue(activity.text(R.id.diag_device_info).endsWith("| Samsung (extra settings needed)"))
        assertEquals("Samsung: Tap → Select 'Unrestricted'", activity.text(R.id.battery_hint))

        // Only with this activity registered does the battery button open it; the shortcuts test
        // shows the generic battery request screen otherwise.
        val samsungBattery = ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(samsungBattery)
        activity.findViewById<View>(R.id.battery_optimization_button).performClick()
        assertEquals(samsungBattery, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun shortcutsOpenTheMatchingSettingsScreens() {
        val activity = open()
        // Package-scoped screens carry the app as a "package:" data URI.
        val packageUri = "package:${app.packageName}"
        // Each call takes one intent off the started-activity queue, so every tap is paired with
        // the screen it started.
        fun tap(id: Int): Intent {
            activity.findViewById<View>(id).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // All four entries lead to the same battery request, including the Samsung buttons, which
        // are clicked here while their section is hidden.
        for (id in listOf(R.id.battery_optimization_button, R.id.row_battery,
                R.id.samsung_battery_button, R.id.samsung_sleeping_apps_button)) {
            val intent = tap(id)
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
            assertEquals(packageUri, intent.dataString)
        }
        val byAction = mapOf(
            R.id.allow_restricted_button to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            R.id.fix_fullscreen_button to Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
            R.id.row_fullscreen_intent to Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
            R.id.row_overlay to Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        )
        for ((id, action) in byAction) {
            val intent = tap(id)
            assertEquals(action, intent.action)
            assertEquals(packageUri, intent.dataString)
        }
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, tap(R.id.row_notification_listener).action)
        // The app notification screen names the package through an extra, not a data URI.
        val notifications = tap(R.id.row_post_notifications)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals(app.packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // All three channel rows open the settings for CHANNEL_ID.
        for (id in listOf(R.id.row_channel_exists, R.id.row_channel_importance, R.id.row_lock_visibility)) {
            val intent = tap(id)
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.action)
            assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
            assertEquals(CloudOverlayService.CHANNEL_ID, intent.getStringExtra(Settings.EXTRA_CHANNEL_ID))
        }
    }
}
