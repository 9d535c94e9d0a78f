/*
 * Listens for posted notifications and runs each through a series of filters: the service switch,
 * the app's enabled setting, Do Not Disturb, content checks and an optional known-contacts check.
 * For each one that passes, it sends its content out twice, as an in-package broadcast and as a
 * direct CloudOverlayService call, then cancels the original notification. Each notification is
 * handled by processNotification in its own main-thread coroutine under a supervisor job, and that
 * scope is cancelled in onDestroy. Helper methods pull the title, text, sender and an avatar
 * bitmap from the notification extras. The bitmap is stored in ProfileImageCache, and only its key
 * travels onward. settingsRepository is created in onCreate, which runs before any notification
 * callback, so processNotification can rely on it.
 */
package com.obralio.cloudnotify.service

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.util.ProfileImageCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Intercepts notifications from enabled apps.
 * Displays them as floating cloud overlays and cancels the original notification.
 */
class CloudNotificationListener : NotificationListenerService() {

    /**
     * The EXTRA_ keys are the contract between the broadcast built in processNotification and
     * whatever receives it. AUTO_ENABLE_APPS is written into settings as enabled when the service
     * is created and again whenever one of those packages posts.
     */
    companion object {
        private const val TAG = "CloudNotifyListener"

        // Broadcast action for notification received
        const val ACTION_NOTIFICATION_RECEIVED = "com.obralio.cloudnotify.NOTIFICATION_RECEIVED"
        const val EXTRA_PACKAGE_NAME = "package_name"
        const val EXTRA_APP_NAME = "app_name"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TEXT = "text"
        const val EXTRA_SENDER = "sender"  // For VIP detection
        const val EXTRA_IS_VIP = "is_vip"
        const val EXTRA_PROFILE_IMAGE_KEY = "profile_image_key"  // Key into ProfileImageCache
        /**
         * Carries the notification's contentIntent as a parcelable, and it is null when the
         * posting app set none.
         */
        const val EXTRA_CONTENT_INTENT = "content_intent"  // PendingIntent to launch the app

        // Known apps that are enabled automatically
        val AUTO_ENABLE_APPS = setOf(
            "com.google.android.gm",                    // Gmail
            "com.google.android.apps.messaging",        // Google Messages
            "com.samsung.android.messaging",            // Samsung Messages
            "com.facebook.orca",                        // Messenger
            "com.whatsapp",                             // WhatsApp
            "org.telegram.messenger",                   // Telegram
            "org.thoughtcrime.securesms",               // Signal
            "com.instagram.android",                    // Instagram
            "com.snapchat.android",                     // Snapchat
            "com.discord",                              // Discord
            "com.slack",                                // Slack
            "com.microsoft.teams",                      // Teams
            "com.google.android.apps.gmail",            // Gmail (alternate)
            "com.android.shell"                         // ADB shell
        )
    }

    private lateinit var settingsRepository: SettingsRepository
    /**
     * Because the dispatcher is Main, all processing, including the contact queries, runs on the
     * main thread. SupervisorJob keeps an exception in one launch from cancelling the others.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        settingsRepository = SettingsRepository(applicationContext)
        Log.d(TAG, "CloudNotificationListener created")

        // Auto-enable known messaging apps
        serviceScope.launch {
            initializeDefaultApps()
        }
    }

    /**
     * Every listed package is passed to addApp, whether or not it is installed. For a missing app,
     * getAppName falls back to the last segment of the package name, so "org.example.chat" is
     * stored as "chat". An exception on one package is swallowed so the rest are still added.
     */
    private suspend fun initializeDefaultApps() {
        for (packageName in AUTO_ENABLE_APPS) {
            try {
                val appName = getAppName(packageName)
                settingsRepository.addApp(
                    com.obralio.cloudnotify.data.EnabledApp(packageName, appName, true)
                )
                Log.d(TAG, "Auto-enabled app: $packageName")
            } catch (e: Exception) {
                // Skip apps that could not be added
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any processNotification still running, so a notification
        // caught mid-way gets neither an overlay nor a cancellation of its original.
        serviceScope.cancel()
        Log.d(TAG, "CloudNotificationListener destroyed")
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        if (sbn == null) return

        val packageName = sbn.packageName
        Log.d(TAG, ">>> Notification received from: $packageName")

        // Process the notification asynchronously
        serviceScope.launch {
            // The try/catch sits inside the coroutine, so a failure is logged instead of reaching
            // the scope. The sbn is processed after this callback has already returned.
            try {
                processNotification(sbn)
            } catch (e: Exception) {
                Log.e(TAG, "Error processing notification from $packageName", e)
            }
        }
    }

    /**
     * Checks run in a fixed order, and any early return leaves the original notification in the
     * shade, because cancellation only happens at the very end. The service switch is read first,
     * so while the service is off, known packages are not re-added here.
     */
    private suspend fun processNotification(sbn: StatusBarNotification) {
        val packageName = sbn.packageName

        // Get app name
        val appName = getAppName(packageName)

        // Check if service is enabled
        val settings = settingsRepository.getSettingsSync()
        if (!settings.serviceEnabled) {
            Log.d(TAG, "Service disabled, ignoring notification from $packageName")
            return
        }

        // Auto-add known apps
        if (AUTO_ENABLE_APPS.contains(packageName)) {
            // This runs before the enabled check below, so a package in AUTO_ENABLE_APPS is passed
            // to addApp with enabled set to true on every notification it posts.
            settingsRepository.addApp(
                com.obralio.cloudnotify.data.EnabledApp(packageName, appName, true)
            )
            Log.d(TAG, "Auto-added/enabled known app: $packageName")
        }

        // Check if app is enabled
        val isEnabled = settingsRepository.isAppEnabled(packageName)
        Log.d(TAG, "App $packageName enabled status: $isEnabled")

        if (!isEnabled) {
            Log.d(TAG, "App $packageName not enabled, ignoring")
            return
        }

        // Check DND
        if (settings.respectDnd && isDoNotDisturbActive()) {
            Log.d(TAG, "DND active and respect DND enabled, ignoring")
            return
        }

        // Extract notification content
        val notification = sbn.notification
        val extras = notification.extras

        // Read as a CharSequence: apps often post a styled title, for which getString gives null.
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        var text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""

        // For messaging style notifications, try to get the actual message text
        val messagingText = extractMessageText(extras)
        // The last message of a messaging-style notification replaces EXTRA_TEXT. When that
        // message text is empty, EXTRA_TEXT is kept.
        if (messagingText.isNotEmpty()) {
            text = messagingText
        }

        // Clean up text - replace technical placeholders with friendly equivalents
        text = cleanupMessageText(text)

        // Extract profile image
        val profileBitmap = extractProfileImage(notification, extras)
        // Store in cache and get key
        val profileImageKey = profileBitmap?.let { ProfileImageCache.put(it) }
        val hasProfileImage = profileBitmap != null

        // The flag tests below parse as (flags and FLAG) != 0, because infix and binds tighter
        // than !=. Group summaries and ongoing notifications are therefore dropped after
        // extraction but before anything is sent.
        Log.d(TAG, "Notification content - Title: $title, Text: $text, HasProfileImage: $hasProfileImage")

        // Skip if this is a group summary
        if (notification.flags and Notification.FLAG_GROUP_SUMMARY != 0) {
            Log.d(TAG, "Skipping group summary notification")
            return
        }

        // Skip ongoing/progress notifications
        if (notification.flags and Notification.FLAG_ONGOING_EVENT != 0) {
            Log.d(TAG, "Skipping ongoing notification")
            return
        }

        // Skip empty notifications
        if (title.isEmpty() && text.isEmpty()) {
            Log.d(TAG, "Skipping empty notification")
            return
        }

        // Skip status notifications (syncing, synchronizing, connecting, checking, etc.)
        val lowerTitle = title.lowercase()
        val lowerText = text.lowercase()
        // Matching is by plain substring on the lowercased title and text. "Syncing mail" is
        // skipped, and so is a message such as "uploading photos now" or "downloading it".
        val statusIndicators = listOf(
            "checking for new messages",
            "checking for messages",
            "syncing",
            "synchronizing",
            "connecting",
            "updating",
            "downloading",
            "uploading",
            "loading",
            "refreshing",
            "searching for"
        )
        if (statusIndicators.any { lowerTitle.contains(it) || lowerText.contains(it) }) {
            Log.d(TAG, "Skipping status notification: $title - $text")
            return
        }

        // Extract sender from MessagingStyle or conversation title
        val sender = extractSender(extras)

        // Check if sender is VIP
        var isVip = false
        // An empty sender leaves isVip false without asking the repository.
        if (sender.isNotEmpty()) {
            isVip = settingsRepository.isVIPByPhone(sender)
        }

        // Check known contacts only mode
        if (settings.knownContactsOnly) {
            // When no sender was found, the title is checked instead. A VIP counts as known
            // without any contacts query.
            val senderToCheck = sender.ifEmpty { title }
            val isKnownContact = isVip || isContactInPhonebook(senderToCheck)

            if (!isKnownContact) {
                Log.d(TAG, "Sender '$senderToCheck' is not a known contact, ignoring (knownContactsOnly=true)")
                return
            }
        }

        // Extract content intent (PendingIntent to launch the app)
        val contentIntent = notification.contentIntent

        // Broadcast the notification content for display in UI
        Log.d(TAG, ">>> SHOWING CLOUD for $appName: $title, hasContentIntent: ${contentIntent != null}")
        // setPackage restricts delivery to receivers inside this app's own package.
        val intent = Intent(ACTION_NOTIFICATION_RECEIVED).apply {
            setPackage(applicationContext.packageName)
            putExtra(EXTRA_PACKAGE_NAME, packageName)
            putExtra(EXTRA_APP_NAME, appName)
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_TEXT, text)
            putExtra(EXTRA_SENDER, sender)
            putExtra(EXTRA_IS_VIP, isVip)
            putExtra(EXTRA_PROFILE_IMAGE_KEY, profileImageKey)
            putExtra(EXTRA_CONTENT_INTENT, contentIntent)
        }
        // The same content also goes to CloudOverlayService.showCloud just below, so each
        // notification reaches both the broadcast receivers and the overlay service.
        sendBroadcast(intent)

        // Also call the service directly
        CloudOverlayService.showCloud(
            context = applicationContext,
            packageName = packageName,
            appName = appName,
            title = title,
            text = text,
            sender = sender,
            isVip = isVip,
            profileImageKey = profileImageKey,
            contentIntent = contentIntent
        )

        // Cancel the original notification
        try {
            // The original is removed only after the overlay request has been made. If cancelling
            // fails, the error is logged and the overlay request stands.
            cancelNotification(sbn.key)
            Log.d(TAG, "Cancelled original notification: ${sbn.key}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to cancel notification: ${sbn.key}", e)
        }
    }

    /**
     * Tries avatar sources in order and returns the first bitmap found: the Notification large
     * icon, the EXTRA_LARGE_ICON bitmap, the sender Person icons in messaging-style extras (API 28
     * and up), then EXTRA_LARGE_ICON_BIG. Any exception along the way yields null.
     */
    private fun extractProfileImage(notification: Notification, extras: Bundle): Bitmap? {
        try {
            // Try large icon first (often the sender's avatar)
            notification.getLargeIcon()?.let { largeIcon ->
                val bitmap = iconToBitmap(largeIcon)
                if (bitmap != null) {
                    Log.d(TAG, "Extracted profile from large icon")
                    return bitmap
                }
            }

            // Try EXTRA_LARGE_ICON
            val largeIconBitmap = extras.getParcelable<Bitmap>(Notification.EXTRA_LARGE_ICON)
            if (largeIconBitmap != null) {
                Log.d(TAG, "Extracted profile from EXTRA_LARGE_ICON")
                return largeIconBitmap
            }

            // For MessagingStyle, try to get sender icon
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                extras.getParcelableArray(Notification.EXTRA_MESSAGES)?.let { messages ->
                    if (messages.isNotEmpty()) {
                        // Messages are walked from newest to oldest, so the latest sender's icon
                        // wins over earlier ones.
                        for (i in messages.indices.reversed()) {
                            val msg = messages[i] as? Bundle
                            // Entries that are not Bundles, or that have no "sender_person", are
                            // passed over, and the loop moves to the previous message.
                            val person = msg?.getParcelable<android.app.Person>("sender_person")
                            person?.icon?.let { icon ->
                                val bitmap = iconToBitmap(icon)
                                if (bitmap != null) {
                                    Log.d(TAG, "Extracted profile from messaging style person")
                                    return bitmap
                                }
                            }
                        }
                    }
                }
            }

            // Try EXTRA_LARGE_ICON_BIG
            val bigIcon = extras.getParcelable<Bitmap>(Notification.EXTRA_LARGE_ICON_BIG)
            if (bigIcon != null) {
                Log.d(TAG, "Extracted profile from EXTRA_LARGE_ICON_BIG")
                return bigIcon
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting profile image", e)
        }
        return null
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size. A vector or colour drawable that reports -1 for both
     * dimensions becomes a 96x96 bitmap.
     */
    private fun iconToBitmap(icon: android.graphics.drawable.Icon): Bitmap? {
        return try {
            // An icon that cannot be loaded gives no bitmap, so the caller tries the next source.
            val drawable = icon.loadDrawable(applicationContext) ?: return null
            if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                // Convert drawable to bitmap (96x96 when it has no intrinsic size)
                val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 96
                val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 96
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error converting icon to bitmap", e)
            null
        }
    }

    /**
     * When messaging-style messages exist, the answer comes from the last message's "sender"
     * string alone, and is "" if that is missing. Only with no messages does it try
     * EXTRA_CONVERSATION_TITLE and then the title. So the result is empty only when every
     * consulted source is empty.
     */
    private fun extractSender(extras: Bundle): String {
        // Try to get sender from MessagingStyle extras
        val messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES)
        if (!messages.isNullOrEmpty()) {
            // Get the last message's sender
            val lastMsg = messages.lastOrNull() as? android.os.Bundle
            return lastMsg?.getString("sender") ?: ""
        }

        // Try conversation title (often the sender/contact name in MessagingStyle)
        val convTitle = extras.getString(Notification.EXTRA_CONVERSATION_TITLE)
        if (!convTitle.isNullOrEmpty()) {
            return convTitle
        }

        // For non-MessagingStyle, the title often contains the sender name
        // This is already captured as the main title, so use that
        return extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
    }

    /**
     * Returns the "text" of the last messaging-style message, or "" when there are no messages,
     * the last entry is not a Bundle, or its text is empty.
     */
    private fun extractMessageText(extras: Bundle): String {
        // For MessagingStyle notifications, get the actual message text
        val messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES)
        if (!messages.isNullOrEmpty()) {
            val lastMsg = messages.lastOrNull() as? android.os.Bundle
            val msgText = lastMsg?.getCharSequence("text")?.toString()
            if (!msgText.isNullOrEmpty()) {
                return msgText
            }
        }
        return ""
    }

    /**
     * Any text containing one of the placeholder phrases, in any case, is replaced entirely by a
     * single fixed symbol string. Other text is returned unchanged. For example, "Anna sent you a
     * photo" becomes the photo symbol.
     */
    private fun cleanupMessageText(text: String): String {
        val lowerText = text.lowercase()

        // Check for common messaging placeholders
        val placeholders = listOf(
            "sent you a sticker",
            "sent a sticker",
            "sent you a photo",
            "sent a photo",
            "sent you a video",
            "sent a video",
            "sent you a voice message",
            "sent a voice message",
            "sent you a gif",
            "sent a gif",
            "sent an attachment",
            "sent you an attachment"
        )

        for (pattern in placeholders) {
            if (lowerText.contains(pattern)) {
                // The keyword is then looked up in this order, so the first keyword present wins.
                // "Sent a video of a sticker" matches the phrase "sent a video" but yields the
                // sticker symbol.
                return when {
                    lowerText.contains("sticker") -> "\uD83C\uDFAD"
                    lowerText.contains("photo") -> "\uD83D\uDCF7"
                    lowerText.contains("video") -> "\uD83C\uDFAC"
                    lowerText.contains("voice") -> "\uD83C\uDFA4"
                    lowerText.contains("gif") -> "\uD83C\uDF9E\uFE0F"
                    else -> "\uD83D\uDCCE"
                }
            }
        }
        return text
    }

    /**
     * Returns the installed app's label. If the lookup throws, it falls back to the text after the
     * last dot, so "com.example.mail" gives "mail", and a name with no dot is returned whole.
     */
    private fun getAppName(packageName: String): String {
        return try {
            val pm = packageManager
            val applicationInfo = pm.getApplicationInfo(packageName, 0)
            pm.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            packageName.substringAfterLast(".", packageName)
        }
    }

    /**
     * Any interruption filter other than INTERRUPTION_FILTER_ALL counts as active, including
     * priority-only, alarms-only and none. If the lookup throws, the result is false.
     */
    private fun isDoNotDisturbActive(): Boolean {
        return try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.currentInterruptionFilter != android.app.NotificationManager.INTERRUPTION_FILTER_ALL
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Tries three lookups in turn and returns true at the first hit: an exact display-name match,
     * a substring match on display name, then a phone lookup. A blank name or any exception gives
     * false.
     */
    private fun isContactInPhonebook(senderName: String): Boolean {
        if (senderName.isBlank()) return false

        return try {
            // Check by display name first
            val cursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                arrayOf(ContactsContract.Contacts._ID),
                "${ContactsContract.Contacts.DISPLAY_NAME} = ?",
                arrayOf(senderName),
                null
            )
            // use closes the cursor after counting, and a null cursor counts as not found.
            val found = cursor?.use { it.count > 0 } ?: false
            if (found) {
                Log.d(TAG, "Found contact by name: $senderName")
                return true
            }

            // Also check for partial name match
            val partialCursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                arrayOf(ContactsContract.Contacts._ID),
                "${ContactsContract.Contacts.DISPLAY_NAME} LIKE ?",
                arrayOf("%$senderName%"),
                null
            )
            // The pattern wraps the name in %, so "Ann" matches a contact named "Joanne".
            val partialFound = partialCursor?.use { it.count > 0 } ?: false
            if (partialFound) {
                Log.d(TAG, "Found contact by partial match: $senderName")
                return true
            }

            // Also check by phone number if sender looks like a phone number
            val cleanNumber = senderName.replace(Regex("[^0-9+]"), "")
            if (cleanNumber.length >= 7) {
                val phoneUri = android.net.Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    android.net.Uri.encode(cleanNumber)
                )
                val phoneCursor = contentResolver.query(
                    phoneUri,
                    arrayOf(ContactsContract.PhoneLookup._ID),
                    null, null, null
                )
                val phoneFound = phoneCursor?.use { it.count > 0 } ?: false
                if (phoneFound) {
                    Log.d(TAG, "Found contact by phone: $cleanNumber")
                    return true
                }
            }

            Log.d(TAG, "Contact not found: $senderName")
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error checking contact: $senderName", e)
            false // If we can't check contacts, assume not a contact
        }
    }

    /**
     * Removals are only passed to the base class, and no overlay or cached state is touched here.
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Log.d(TAG, "Notification listener connected")
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        Log.d(TAG, "Notification listener disconnected")
    }
}
