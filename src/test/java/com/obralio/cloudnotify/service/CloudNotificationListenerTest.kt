/*
 * Robolectric tests that pass StatusBarNotifications straight into
 * CloudNotificationListener.onNotificationPosted and check the outcome. A notification that passes
 * must become one broadcast restricted to this app, carrying sender, text, VIP flag and profile
 * image key, and the first test then shows the resulting window through OverlayHost. A
 * notification that is filtered out must send nothing, start nothing and stay active. post adds
 * each record to the shadow's active notifications before delivery, so a cancel by the listener
 * shows up as its absence. setUp waits for the listener to enable its known messaging apps, and
 * tearDown drops the database so settings changed here do not carry into the next test.
 */
package com.obralio.cloudnotify.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Process
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.WindowManager
import com.obralio.cloudnotify.MainActivity
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.data.VIPContact
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.saveSettings
import com.obralio.cloudnotify.settle
import com.obralio.cloudnotify.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class CloudNotificationListenerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val repository by lazy { SettingsRepository(app) }
    private lateinit var listener: CloudNotificationListener

    @Before
    fun setUp() {
        // Makes canDrawOverlays report true for every test in this class.
        ShadowSettings.setCanDrawOverlays(true)
        listener = Robolectric.setupService(CloudNotificationListener::class.java)
        // Known messaging apps are enabled when the listener starts.
        waitUntil { runBlocking { repository.isAppEnabled("com.whatsapp") } }
    }

    @After
    fun tearDown() = resetDatabase()

    /**
     * Builds the notification on the chats channel with a chat small icon; everything else comes
     * from build.
     */
    private fun post(packageName: String = "com.whatsapp", build: Notification.Builder.() -> Unit): StatusBarNotification {
        val notification = Notification.Builder(app, "chats")
            .setSmallIcon(android.R.drawable.stat_notify_chat).apply(build).build()
        // Every post uses id 1 and no tag, so successive posts from one package share a key; this
        // is why dropped cancels each notification before the next case.
        val sbn = StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
            Process.myUserHandle(), null, System.currentTimeMillis())
        shadowOf(listener).addActiveNotification(sbn)
        listener.onNotificationPosted(sbn)
        return sbn
    }

    /**
     * Only intents with the listener's received action count; any other broadcast the app sends is
     * ignored.
     */
    private fun broadcasts() = shadowOf(app).broadcastIntents
        .filter { it.action == CloudNotificationListener.ACTION_NOTIFICATION_RECEIVED }

    @Test
    fun aNotificationFromAnEnabledAppBecomesACloud() {
        // The VIP entry is stored under the same number the notification title will carry.
        runBlocking { repository.addVIPContact(VIPContact("9", "Ann", "+15550100")) }
        val openChat = PendingIntent.getActivity(app, 0, Intent(app, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        // Apps often style the title.
        val title = SpannableString("+15550100").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 9, 0) }
        // Delivered on the test thread; the listener's work then finishes asynchronously, which is
        // why the next step waits.
        post {
            setContentTitle(title).setContentText("See you at 8").setContentIntent(openChat)
            setLargeIcon(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
        }
        waitUntil { broadcasts().isNotEmpty() }

        val sent = broadcasts().single()
        // A package set on the broadcast limits delivery to this app's own receivers.
        assertEquals(app.packageName, sent.`package`)
        assertEquals("+15550100", sent.getStringExtra(CloudNotificationListener.EXTRA_SENDER))
        assertEquals("See you at 8", sent.getStringExtra(CloudNotificationListener.EXTRA_TEXT))
        // VIP is true although the title arrives as a styled span, so the match must use the
        // title's plain text.
        assertTrue(sent.getBooleanExtra(CloudNotificationListener.EXTRA_IS_VIP, false))
        // The large icon reaches the overlay as a cache key, not as a bitmap inside the intent.
        assertNotNull(sent.getStringExtra(CloudNotificationListener.EXTRA_PROFILE_IMAGE_KEY))
        // A notification turned into a cloud must be cancelled by the listener.
        assertTrue(listener.activeNotifications.isEmpty())

        val host = OverlayHost()
        host.deliver()
        waitUntil { host.windows.size == 1 }
        val cloud = host.windows.single()
        val window = cloud.layoutParams as WindowManager.LayoutParams
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type)
        // Not focusable, so the cloud does not take input focus from the app underneath.
        assertTrue(window.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE != 0)
        // 0.9 matches the fresh-install opacity that the Themes screen shows as 90%.
        assertEquals(0.9f, window.alpha)
        assertTrue(window.x >= 20 && window.y >= 20)
        // shown reads a named property from the cloud view, so these checks follow what the cloud
        // displays.
        assertEquals(true, cloud.shown("isVip"))
        assertEquals("+15550100", cloud.shown("senderName"))
        assertEquals("See you at 8", cloud.shown("messageText"))
        assertNotNull(cloud.shown("profileImage"))
    }

    @Test
    fun filteredNotificationsShowNothing() {
        // settle gives the listener time to act, because the expected outcome here is that nothing
        // happens.
        fun dropped(packageName: String = "com.whatsapp", build: Notification.Builder.() -> Unit) {
            val sbn = post(packageName, build)
            settle()
            assertNull(shadowOf(app).nextStartedService)
            assertTrue(broadcasts().isEmpty())
            assertEquals(sbn.key, listener.activeNotifications.single().key)
            listener.cancelNotification(sbn.key)
        }
        // This package is not among the enabled apps.
        dropped("org.example.unknown") { setContentTitle("Ann").setContentText("Hi") }
        // A group summary, an ongoing notification, one with no text and one with a sync-style
        // status line must each be dropped.
        dropped { setContentTitle("Ann").setContentText("Hi").setGroup("chat").setGroupSummary(true) }
        dropped { setContentTitle("Ann").setContentText("Hi").setOngoing(true) }
        dropped { }
        dropped { setContentTitle("Inbox").setContentText("Checking for new messages") }

        val notificationManager = listener.getSystemService(NotificationManager::class.java)
        // With Do Not Disturb set to priority only, an ordinary message must be dropped; the
        // filter is reset to ALL afterwards so later cases are not affected.
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
        dropped { setContentTitle("Ann").setContentText("Hi") }
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)

        saveSettings { it.copy(knownContactsOnly = true) }
        // With knownContactsOnly on, a sender who is not a known contact is dropped.
        dropped { setContentTitle("Stranger").setContentText("Hi") }

        saveSettings { it.copy(knownContactsOnly = false, serviceEnabled = false) }
        // knownContactsOnly is switched back off here, so only serviceEnabled = false can explain
        // this drop.
        dropped { setContentTitle("Ann").setContentText("Hi") }

        // The same message goes through once nothing filters it.
        saveSettings { it.copy(serviceEnabled = true) }
        // Exactly one broadcast also shows that none of the dropped cases sent one late.
        post { setContentTitle("Ann").setContentText("Hi") }
        waitUntil { broadcasts().size == 1 }
    }
}
