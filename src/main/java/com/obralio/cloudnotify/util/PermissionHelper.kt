/*
 * Checks the grants and channel settings that a notification cloud needs to appear on the lock
 * screen, and opens the system settings screens where the user can change them. Every opener goes
 * through start, which adds FLAG_ACTIVITY_NEW_TASK. The Samsung openers first check that the
 * Device Care activity resolves, and fall back to the battery-optimisation request if it does not.
 * getLockScreenDiagnostics reads the grants and the cloud channel into one snapshot, and counts
 * any grant that does not exist on the running Android version as given. The object keeps no
 * state, so its calls can come in any order.
 */
package com.obralio.cloudnotify.util

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obralio.cloudnotify.service.CloudNotificationListener
import com.obralio.cloudnotify.service.CloudOverlayService

/**
 * Permission checks, lock-screen diagnostics and shortcuts to the system settings screens.
 */
object PermissionHelper {

    /**
     * Request code passed to requestPermissions; the activity's permission result callback gets it
     * back to recognise this request.
     */
    private const val LOCATION_REQUEST_CODE = 1001
    /**
     * Package of Samsung's Device Care app; with the activity names below it forms explicit
     * component intents in openSamsungScreen.
     */
    private const val SAMSUNG_DEVICE_CARE = "com.samsung.android.lool"
    private const val SAMSUNG_BATTERY_ACTIVITY = "com.samsung.android.sm.ui.battery.BatteryActivity"
    private const val SAMSUNG_SLEEPING_APPS_ACTIVITY =
        "com.samsung.android.sm.battery.ui.usage.CheckableAppListActivity"

    /**
     * Snapshot built by getLockScreenDiagnostics. Importance and visibility keep the raw
     * NotificationManager constants, and isLockScreenReady combines the other checks into one
     * verdict.
     */
    data class LockScreenDiagnostics(
        val androidVersion: String,
        val manufacturer: String,
        val isSamsung: Boolean,
        val hasOverlayPermission: Boolean,
        val hasNotificationListenerPermission: Boolean,
        val hasPostNotificationPermission: Boolean,
        val hasFullScreenIntentPermission: Boolean,
        val isBatteryOptimizationDisabled: Boolean,
        val cloudChannelExists: Boolean,
        val cloudChannelImportance: Int,
        val cloudChannelLockscreenVisibility: Int,
        val isLockScreenReady: Boolean
    )

    /**
     * Either grant is enough, so a user who allows only approximate location still gets true.
     */
    fun hasLocationPermission(context: Context): Boolean =
        isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Asks for both location permissions in one request; the answer arrives later in the activity
     * with LOCATION_REQUEST_CODE, so returning from here says nothing about the grant.
     */
    fun requestLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_REQUEST_CODE
        )
    }

    /**
     * Case-insensitive, so "samsung" and "Samsung" both match.
     */
    fun isSamsungDevice(): Boolean = Build.MANUFACTURER.equals("samsung", ignoreCase = true)

    /**
     * The package URI names this app, so the system asks about exempting this app alone;
     * openSamsungScreen also lands here when Device Care is absent.
     */
    fun openBatteryOptimizationSettings(context: Context) {
        start(context, Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri(context)))
    }

    fun openSamsungBatterySettings(context: Context) {
        openSamsungScreen(context, SAMSUNG_BATTERY_ACTIVITY)
    }

    fun openSamsungSleepingAppsSettings(context: Context) {
        openSamsungScreen(context, SAMSUNG_SLEEPING_APPS_ACTIVITY)
    }

    fun openAppSettings(context: Context) {
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context)))
    }

    /**
     * The per-app full-screen intent toggle exists from Android 14 (API 34); older versions have
     * no such screen, so the app's notification settings are opened instead.
     */
    fun openFullScreenIntentSettings(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            start(activity, Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, packageUri(activity)))
        } else {
            openNotificationSettings(activity)
        }
    }

    fun openOverlaySettings(context: Context) {
        start(context, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(context)))
    }

    /**
     * Opens the system-wide list of listener services with no package extra, so the user has to
     * find this app in it.
     */
    fun openNotificationListenerSettings(context: Context) {
        start(context, Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    /**
     * EXTRA_APP_PACKAGE selects this app's page within the app notification settings.
     */
    fun openNotificationSettings(context: Context) {
        start(context, Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
    }

    /**
     * Opens the single channel with CloudOverlayService.CHANNEL_ID, where the user can change the
     * importance and lock-screen visibility that getLockScreenDiagnostics checks.
     */
    fun openCloudChannelSettings(context: Context) {
        start(context, Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, CloudOverlayService.CHANNEL_ID))
    }

    /**
     * Everything is read fresh on each call, so the result reflects changes the user made in
     * settings since the last check.
     */
    fun getLockScreenDiagnostics(context: Context): LockScreenDiagnostics {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        val powerManager = context.getSystemService(PowerManager::class.java)
        // Null when no channel with this id has been created yet; the fields derived from it below
        // fall back accordingly.
        val channel = notificationManager.getNotificationChannel(CloudOverlayService.CHANNEL_ID)

        val overlay = Settings.canDrawOverlays(context)
        val listener = notificationManager.isNotificationListenerAccessGranted(
            ComponentName(context, CloudNotificationListener::class.java)
        )
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33); below that it
        // counts as granted.
        val postNotifications = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            isGranted(context, Manifest.permission.POST_NOTIFICATIONS)
        // canUseFullScreenIntent exists from API 34; on earlier versions this counts as granted.
        val fullScreenIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || notificationManager.canUseFullScreenIntent()
        // Unspecified values are shown as N/A while the channel does not exist.
        val importance = channel?.importance ?: NotificationManager.IMPORTANCE_UNSPECIFIED
        val visibility = channel?.lockscreenVisibility ?: NotificationManager.VISIBILITY_NO_OVERRIDE

        // Ready needs all four grants plus a channel at IMPORTANCE_HIGH or above with public
        // lock-screen visibility. For example, a channel at IMPORTANCE_DEFAULT (3) fails even with
        // every permission granted, and a missing channel fails through both the null check and
        // the UNSPECIFIED importance.
        return LockScreenDiagnostics(
            androidVersion = Build.VERSION.RELEASE,
            manufacturer = Build.MANUFACTURER,
            isSamsung = isSamsungDevice(),
            hasOverlayPermission = overlay,
            hasNotificationListenerPermission = listener,
            hasPostNotificationPermission = postNotifications,
            hasFullScreenIntentPermission = fullScreenIntent,
            isBatteryOptimizationDisabled = powerManager.isIgnoringBatteryOptimizations(context.packageName),
            cloudChannelExists = channel != null,
            cloudChannelImportance = importance,
            cloudChannelLockscreenVisibility = visibility,
            // Battery optimisation delays clouds but does not keep them off the lock screen.
            isLockScreenReady = overlay && listener && postNotifications && fullScreenIntent &&
                channel != null && importance >= NotificationManager.IMPORTANCE_HIGH &&
                visibility == android.app.Notification.VISIBILITY_PUBLIC
        )
    }

    /**
     * Builds an explicit intent for a Device Care activity. queryIntentActivities checks that it
     * resolves first, because startActivity throws ActivityNotFoundException for a component that
     * does not exist.
     */
    private fun openSamsungScreen(context: Context, activityName: String) {
        val intent = Intent().setComponent(ComponentName(SAMSUNG_DEVICE_CARE, activityName))
        // Devices without Samsung's device care app get the general battery screen.
        if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
            start(context, intent)
        } else {
            openBatteryOptimizationSettings(context)
        }
    }

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * A package: URI holding this app's name, the data form the per-app settings actions above
     * expect.
     */
    private fun packageUri(context: Context): Uri = Uri.parse("package:${context.packageName}")

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. Any exception from
     * startActivity, such as an action the device lacks, is not caught here and reaches the
     * caller.
     */
    private fun start(context: Context, intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
