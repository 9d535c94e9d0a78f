package com.obralio.cloudnotify.service

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.data.WeatherCondition
import com.obralio.cloudnotify.overlay.CloudView
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_APP_NAME
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_CONTENT_INTENT
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_IS_VIP
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_PACKAGE_NAME
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_PROFILE_IMAGE_KEY
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_SENDER
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_TEXT
import com.obralio.cloudnotify.service.CloudNotificationListener.Companion.EXTRA_TITLE
import com.obralio.cloudnotify.util.PositionManager
import com.obralio.cloudnotify.util.ProfileImageCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that shows each notification as a cloud in its own overlay window.
 * An app has at most one cloud on screen; its later notifications wait in that cloud's queue.
 */
class CloudOverlayService : Service() {

    companion object {
        private const val TAG = "CloudOverlayService"

        /** Read by PermissionHelper for the lock-screen diagnostics and the channel settings page. */
        const val CHANNEL_ID = "cloud_overlay"
        private const val NOTIFICATION_ID = 1

        private const val ACTION_START = "com.obralio.cloudnotify.START_OVERLAY"
        private const val ACTION_SHOW_CLOUD = "com.obralio.cloudnotify.SHOW_CLOUD"
        private const val ACTION_UPDATE_WEATHER = "com.obralio.cloudnotify.UPDATE_OVERLAY_WEATHER"

        private const val EXTRA_WEATHER = "weather"

        fun start(context: Context) {
            send(context, Intent(context, CloudOverlayService::class.java).setAction(ACTION_START))
        }

        /**
         * Stopping is not a start request, so a service that is not running is left alone and
         * never has to enter the foreground only to quit.
         */
        fun stop(context: Context) {
            context.stopService(Intent(context, CloudOverlayService::class.java))
        }

        fun showCloud(
            context: Context,
            packageName: String,
            appName: String,
            title: String,
            text: String,
            sender: String,
            isVip: Boolean,
            profileImageKey: String?,
            contentIntent: PendingIntent?
        ) {
            val intent = Intent(context, CloudOverlayService::class.java).apply {
                action = ACTION_SHOW_CLOUD
                putExtra(EXTRA_PACKAGE_NAME, packageName)
                putExtra(EXTRA_APP_NAME, appName)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_TEXT, text)
                putExtra(EXTRA_SENDER, sender)
                putExtra(EXTRA_IS_VIP, isVip)
                putExtra(EXTRA_PROFILE_IMAGE_KEY, profileImageKey)
                putExtra(EXTRA_CONTENT_INTENT, contentIntent)
            }
            send(context, intent)
        }

        /**
         * The sample goes through showCloud, so it is placed, queued and timed like a real one.
         * It carries this app's package name, so repeated taps queue behind the first sample.
         */
        fun testCloud(context: Context) {
            showCloud(
                context = context,
                packageName = context.packageName,
                appName = context.getString(R.string.app_name),
                title = "Test Cloud",
                text = "This is how your messages will look",
                sender = "",
                isVip = false,
                profileImageKey = null,
                contentIntent = null
            )
        }

        fun updateWeather(context: Context, condition: WeatherCondition) {
            val intent = Intent(context, CloudOverlayService::class.java).apply {
                action = ACTION_UPDATE_WEATHER
                putExtra(EXTRA_WEATHER, condition.name)
            }
            send(context, intent)
        }

        // Callers may be in the background (listener, weather loop), where only a foreground
        // service start is allowed.
        private fun send(context: Context, intent: Intent) {
            context.startForegroundService(intent)
        }
    }

    /** One notification's content; timestamp is when it reached the service. */
    private class CloudContent(
        val senderName: String,
        val appName: String,
        val text: String,
        val isVip: Boolean,
        val profileImage: Bitmap?,
        val contentIntent: PendingIntent?,
        val timestamp: Long
    )

    /**
     * A cloud slot on screen for one app. The view is swapped when a tap shows the next queued
     * notification, while the window position stays the same.
     */
    private inner class ActiveCloud(
        val id: String,
        val packageName: String,
        val settings: CloudSettings,
        var content: CloudContent,
        val params: WindowManager.LayoutParams
    ) {
        val queue = ArrayDeque<CloudContent>()
        lateinit var view: CloudView
        var leaving = false
        var removed = false
        val timeout = Runnable { leave(this) }
    }

    private lateinit var settingsRepository: SettingsRepository
    private lateinit var positionManager: PositionManager
    private lateinit var windowManager: WindowManager
    private val handler = Handler(Looper.getMainLooper())
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Keyed by package name: one cloud per app. */
    private val activeClouds = mutableMapOf<String, ActiveCloud>()
    // PositionManager ids are per cloud, not per app: a new cloud for an app may be registered
    // while the app's previous one is still fading out.
    private var nextCloudId = 0

    // Null until updateWeather arrives; the weather service's last reading is used until then.
    private var latestWeather: WeatherCondition? = null
    private val currentWeather: WeatherCondition
        get() = latestWeather ?: WeatherService.currentCondition

    override fun onCreate() {
        super.onCreate()
        settingsRepository = SettingsRepository(applicationContext)
        positionManager = PositionManager(this)
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        createNotificationChannel()
        Log.d(TAG, "CloudOverlayService created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start came from startForegroundService, so each one must reach startForeground.
        startForeground(NOTIFICATION_ID, buildForegroundNotification())

        when (intent?.action) {
            ACTION_SHOW_CLOUD -> handleShowCloud(intent)
            ACTION_UPDATE_WEATHER ->
                intent.getStringExtra(EXTRA_WEATHER)?.let { applyWeather(WeatherCondition.valueOf(it)) }
        }
        // Clouds do not survive a kill, and the next notification starts the service again.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
        // No fade here: the service is going away, so every window is removed at once.
        for (cloud in activeClouds.values.toList()) {
            removeWindow(cloud)
        }
        Log.d(TAG, "CloudOverlayService destroyed")
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.channel_description)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun buildForegroundNotification(): Notification {
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Showing new messages as clouds")
            .setOngoing(true)
            // startForeground re-posts this on every start; the high-importance channel would
            // otherwise alert each time.
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun handleShowCloud(intent: Intent) {
        val packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME) ?: return
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        @Suppress("DEPRECATION")
        val contentIntent = intent.getParcelableExtra<PendingIntent>(EXTRA_CONTENT_INTENT)
        // Taken out right away: the cache evicts old entries, and a queued notification may wait
        // a long time before it is shown.
        val profileImage = intent.getStringExtra(EXTRA_PROFILE_IMAGE_KEY)
            ?.let { ProfileImageCache.getAndRemove(it) }

        val content = CloudContent(
            senderName = (intent.getStringExtra(EXTRA_SENDER) ?: "").ifEmpty { title },
            appName = intent.getStringExtra(EXTRA_APP_NAME) ?: "",
            text = intent.getStringExtra(EXTRA_TEXT) ?: "",
            isVip = intent.getBooleanExtra(EXTRA_IS_VIP, false),
            profileImage = profileImage,
            contentIntent = contentIntent,
            timestamp = System.currentTimeMillis()
        )

        // Queued at once, so an app's notifications keep their order.
        if (queueInShowingCloud(packageName, content)) return
        serviceScope.launch {
            val settings = settingsRepository.getSettingsSync()

            // Checked again after the read, because another notification from the same app may
            // have built its cloud while this one waited for settings.
            if (queueInShowingCloud(packageName, content)) return@launch

            if (!Settings.canDrawOverlays(this@CloudOverlayService)) {
                Log.w(TAG, "Overlay permission missing, cloud for $packageName not shown")
                return@launch
            }

            showNewCloud(packageName, settings, content)
        }
    }

    private fun queueInShowingCloud(packageName: String, content: CloudContent): Boolean {
        val existing = activeClouds[packageName]
        if (existing == null || existing.leaving) return false
        existing.queue.addLast(content)
        existing.view.updateBadgeCount(existing.queue.size + 1)
        return true
    }

    private fun showNewCloud(packageName: String, settings: CloudSettings, content: CloudContent) {
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // PositionManager works in screen pixels from the top-left corner.
            gravity = Gravity.TOP or Gravity.START
            alpha = settings.opacity
        }
        val cloud = ActiveCloud("cloud_${nextCloudId++}", packageName, settings, content, params)
        val view = buildCloudView(cloud, content)

        val position = positionManager.getNextPosition(view.getCloudWidth(), view.getCloudHeight())
        params.x = position.x
        params.y = position.y
        params.width = view.getCloudWidth()
        params.height = view.getCloudHeight()

        try {
            windowManager.addView(view, params)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to add cloud window for $packageName", e)
            return
        }
        cloud.view = view
        activeClouds[packageName] = cloud
        positionManager.registerCloud(cloud.id, position, params.width, params.height)

        view.startAnimations()
        scheduleTimeout(cloud)
    }

    private fun buildCloudView(cloud: ActiveCloud, content: CloudContent): CloudView {
        return CloudView(
            context = this,
            settings = cloud.settings,
            weatherCondition = currentWeather,
            isVip = content.isVip,
            senderName = content.senderName,
            appName = content.appName,
            messageText = content.text,
            profileImage = content.profileImage,
            timestamp = content.timestamp,
            // Fixed at construction, so only a cloud built with others already waiting gets it.
            showNextHint = cloud.queue.isNotEmpty(),
            onTap = { onCloudTapped(cloud) }
        )
    }

    private fun onCloudTapped(cloud: ActiveCloud) {
        if (cloud.leaving) return
        val next = cloud.queue.removeFirstOrNull()
        if (next != null) {
            showNextInPlace(cloud, next)
        } else {
            cloud.content.contentIntent?.let { openContent(it) }
            leave(cloud)
        }
    }

    /** Swaps the cloud's view for the next notification, keeping its window position. */
    private fun showNextInPlace(cloud: ActiveCloud, next: CloudContent) {
        handler.removeCallbacks(cloud.timeout)
        // The old view is not poofing, so its removal fires no completion callback.
        windowManager.removeView(cloud.view)

        cloud.content = next
        val view = buildCloudView(cloud, next)
        cloud.params.width = view.getCloudWidth()
        cloud.params.height = view.getCloudHeight()
        cloud.view = view
        try {
            windowManager.addView(view, cloud.params)
        } catch (e: Exception) {
            // Without a window the slot is dropped, so later notifications get a fresh cloud.
            Log.e(TAG, "Failed to add next cloud window for ${cloud.packageName}", e)
            removeWindow(cloud)
            return
        }
        // Re-registered because the hint line can change the height.
        positionManager.registerCloud(
            cloud.id,
            Point(cloud.params.x, cloud.params.y),
            cloud.params.width,
            cloud.params.height
        )

        view.updateBadgeCount(cloud.queue.size + 1)
        view.startAnimations()
        scheduleTimeout(cloud)
    }

    private fun scheduleTimeout(cloud: ActiveCloud) {
        val seconds = cloud.settings.displayDurationSeconds
        // -1 is "Until dismissed": such a cloud leaves only when tapped.
        if (seconds > 0) {
            handler.postDelayed(cloud.timeout, seconds * 1000L)
        }
    }

    /** Fades the cloud out; anything still queued in it goes with it. */
    private fun leave(cloud: ActiveCloud) {
        if (cloud.leaving) return
        cloud.leaving = true
        handler.removeCallbacks(cloud.timeout)
        cloud.view.fadeOutAndRemove { removeWindow(cloud) }
    }

    private fun removeWindow(cloud: ActiveCloud) {
        // The fade-out callback can run twice (end, then cancel on detach), and onDestroy may
        // race it, so the window is removed only once.
        if (cloud.removed) return
        cloud.removed = true
        handler.removeCallbacks(cloud.timeout)
        try {
            windowManager.removeView(cloud.view)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Cloud window for ${cloud.packageName} was already gone", e)
        }
        positionManager.unregisterCloud(cloud.id)
        if (activeClouds[cloud.packageName] === cloud) {
            activeClouds.remove(cloud.packageName)
        }
    }

    private fun openContent(contentIntent: PendingIntent) {
        try {
            // From Android 14 the sender must opt in before its visible overlay lets the
            // PendingIntent start the app's activity from the background.
            val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityOptions.makeBasic()
                    .setPendingIntentBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                    )
                    .toBundle()
            } else {
                null
            }
            contentIntent.send(this, 0, null, null, null, null, options)
        } catch (e: PendingIntent.CanceledException) {
            Log.w(TAG, "Content intent was cancelled", e)
        }
    }

    private fun applyWeather(condition: WeatherCondition) {
        latestWeather = condition
        for (cloud in activeClouds.values) {
            // A leaving cloud is skipped; updateWeather would restart its rain during the poof.
            if (!cloud.leaving) cloud.view.updateWeather(condition)
        }
    }
}
