/*
 * Robolectric tests of CloudOverlayService's windows, driven through its static showCloud,
 * updateWeather and stop calls and an OverlayHost. deliver is called after each request, and the
 * windows list holds the clouds on screen. The tests cover the per-app queue that taps advance,
 * the display-duration timeout including -1 for no timeout, the profile image cache trim, the test
 * button on the Settings screen, and weather updates reaching open clouds. Time passes only when
 * the paused main looper is advanced, so timeouts and animations run deterministically, and
 * tearDown drops the database between tests.
 */
package com.obralio.cloudnotify.service

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import com.obralio.cloudnotify.MainActivity
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.RainIntensity
import com.obralio.cloudnotify.data.WeatherCondition
import com.obralio.cloudnotify.openTab
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.saveSettings
import com.obralio.cloudnotify.util.ProfileImageCache
import com.obralio.cloudnotify.waitUntil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen: the default one is smaller than two clouds.
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CloudOverlayServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ShadowSettings.setCanDrawOverlays(true)

    @After
    fun tearDown() = resetDatabase()

    /**
     * Every cloud has the same app label and sender; packageName decides which app's cloud a
     * message joins.
     */
    private fun show(text: String, packageName: String = "com.whatsapp", open: PendingIntent? = null) =
        CloudOverlayService.showCloud(app, packageName, "WhatsApp", "Ann", text, "", false, null, open)

    /**
     * single() throws unless exactly one window is open, so each use also asserts a single cloud.
     */
    private fun OverlayHost.cloud() = windows.single()

    /**
     * Advances the paused looper's clock, running the timers and animation frames due within that
     * time.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun queuedNotificationsWaitInTheirAppsCloudUntilTapped() {
        val openChat = PendingIntent.getActivity(app, 0, Intent(app, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val host = OverlayHost()
        show("one")
        host.deliver()
        waitUntil { host.windows.size == 1 }
        // Both messages come from the same package, so they queue behind the cloud already shown
        // instead of opening new windows.
        show("two")
        show("three", open = openChat)
        host.deliver()
        // The badge counts all three queued messages while the first one is still on screen.
        waitUntil { host.cloud().shown("badgeCount") == 3 }
        val first = host.cloud()
        assertEquals(false, first.shown("showNextHint"))

        // A tap replaces the window with a new view for the next queued message, rather than
        // updating the old one.
        first.performClick()
        val second = host.cloud()
        assertNotSame(first, second)
        assertEquals("two", second.shown("messageText"))
        assertEquals(true, second.shown("showNextHint"))
        // The badge drops to the messages left, the shown one included.
        assertEquals(2, second.shown("badgeCount"))

        second.performClick()
        assertEquals("three", host.cloud().shown("messageText"))
        assertEquals(false, host.cloud().shown("showNextHint"))
        // The last message's PendingIntent opens MainActivity, and the extra second lets the
        // cloud's exit finish.
        host.cloud().performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        idleFor(1)
        assertEquals(0, host.windows.size)
    }

    @Test
    fun theDisplayDurationDecidesWhenACloudLeaves() {
        // The cloud should stay on screen for 60 seconds.
        saveSettings { it.copy(displayDurationSeconds = 60) }
        val host = OverlayHost()
        show("short")
        host.deliver()
        waitUntil { host.windows.size == 1 }
        // After 45 s the cloud is still shown; 20 s later, at 65 s in total, the 60 s limit has
        // passed and the cloud is gone.
        idleFor(45)
        assertEquals(1, host.windows.size)
        idleFor(20)
        assertEquals(0, host.windows.size)

        // -1 means the cloud stays until it is tapped.
        saveSettings { it.copy(displayDurationSeconds = -1) }
        show("stays")
        host.deliver()
        waitUntil { host.windows.size == 1 }
        idleFor(120)
        assertEquals(1, host.windows.size)

        // A tap sends it off with its poof: the smoke shows in a view that stays visible.
        val leaving = host.cloud()
        leaving.performClick()
        // Ten frames in, the smoke is still spreading.
        repeat(10) { shadowOf(Looper.getMainLooper()).runOneTask() }
        // The view's alpha stays at 1 while the smoke spreads, so the poof does not fade the whole
        // view.
        assertEquals(1f, leaving.alpha)
        assertTrue((leaving.shown("smokeParticles") as List<*>).isNotEmpty())
        idleFor(1)
        assertEquals(0, host.windows.size)
    }

    @Test
    fun theNewestProfileImagesOutliveTheCacheCleanup() {
        ProfileImageCache.clear()
        // 21 puts with no reads in between; only the last ten keys must still resolve.
        val keys = List(21) { ProfileImageCache.put(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }
        // The 21st image trims the cache to the ten newest.
        assertEquals(keys.takeLast(10), keys.filter { ProfileImageCache.get(it) != null })
    }

    @Test
    fun theTestButtonShowsASampleCloud() {
        // openTab waits until the Settings switches have loaded before leaving the app on
        // Settings.
        val activity = openTab(R.id.nav_settings)
        activity.findViewById<View>(R.id.test_button).performClick()
        // The toast confirms the tap, and the cloud itself appears only after deliver.
        assertEquals("Test cloud triggered!", ShadowToast.getTextOfLatestToast())
        val host = OverlayHost()
        host.deliver()
        waitUntil { host.windows.size == 1 }
    }

    @Test
    fun weatherUpdatesReachTheCloudsAndStopRemovesThem() {
        // Weather sync is turned on before the first cloud opens.
        saveSettings { it.copy(weatherSyncEnabled = true) }
        val host = OverlayHost()
        show("before")
        host.deliver()
        waitUntil { host.windows.size == 1 }
        val rain = host.cloud().shown("rainEffect")!!
        fun intensity() = rain.javaClass.getDeclaredField("intensity").apply { isAccessible = true }.get(rain)
        // A cloud opened before any weather update shows no rain.
        assertEquals(RainIntensity.OFF, intensity())

        CloudOverlayService.updateWeather(app, WeatherCondition.RAINY)
        host.deliver()
        // RAINY becomes MEDIUM rain in the cloud that is already open.
        assertEquals(RainIntensity.MEDIUM, intensity())
        // A different package opens a second window instead of queuing, and that window starts
        // with the current RAINY condition.
        show("after", packageName = "org.telegram.messenger")
        host.deliver()
        waitUntil { host.windows.size == 2 }
        assertEquals(WeatherCondition.RAINY, host.windows[1].shown("weatherCondition"))

        CloudOverlayService.stop(app)
        assertEquals(CloudOverlayService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        // Destroying the service through the host's controller must remove every window it added.
        host.controller.destroy()
        assertEquals(0, host.windows.size)
    }
}
