/*
 * Fronts the settings, enabled-app and VIP-contact DAOs of one shared database. Reads come as Room
 * Flows, which emit again when their tables change, or as suspend one-shot queries; writes are
 * suspend calls passed straight to the DAO. Construction launches a background insert of default
 * settings, so a read made right after construction may still find no row.
 */
package com.obralio.cloudnotify.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

class SettingsRepository(context: Context) {

    private val database = AppDatabase.getDatabase(context)
    private val settingsDao = database.cloudSettingsDao()
    private val enabledAppDao = database.enabledAppDao()
    private val vipContactDao = database.vipContactDao()

    /**
     * Used only by init, so the default-settings insert runs off the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // Known messaging apps as package name to display name
    companion object {
        // Not read inside this class; it sits on the companion so it can be reached without a
        // repository instance.
        val DEFAULT_MESSAGING_APPS = listOf(
            "com.google.android.apps.messaging" to "Messages",
            "com.samsung.android.messaging" to "Samsung Messages",
            "com.facebook.orca" to "Messenger",
            "com.whatsapp" to "WhatsApp",
            "org.telegram.messenger" to "Telegram",
            "org.thoughtcrime.securesms" to "Signal",
            "com.instagram.android" to "Instagram",
            "com.snapchat.android" to "Snapchat",
            "com.discord" to "Discord",
            "com.slack" to "Slack",
            "com.viber.voip" to "Viber",
            "jp.naver.line.android" to "LINE",
            "com.tencent.mm" to "WeChat",
            "com.google.android.gm" to "Gmail",
            "com.microsoft.teams" to "Teams"
        )
    }

    init {
        // Insert default settings if none are stored yet
        scope.launch {
            // Defaults are inserted only when no row exists, so stored user settings survive later
            // constructions.
            val existingSettings = settingsDao.getSettingsSync()
            if (existingSettings == null) {
                settingsDao.insert(CloudSettings())
            }
        }
    }

    // Settings operations
    fun getSettings(): Flow<CloudSettings?> = settingsDao.getSettings()

    /**
     * Never null: if the row is not there yet, callers get an unsaved default CloudSettings
     * instead.
     */
    suspend fun getSettingsSync(): CloudSettings = settingsDao.getSettingsSync() ?: CloudSettings()

    /**
     * Writes the whole object, so callers should start from a current read, or they will revert
     * fields they did not mean to change.
     */
    suspend fun updateSettings(settings: CloudSettings) = settingsDao.update(settings)

    suspend fun setServiceEnabled(enabled: Boolean) = settingsDao.setServiceEnabled(enabled)

    suspend fun setTheme(theme: String) = settingsDao.setTheme(theme)

    suspend fun setWeatherSync(enabled: Boolean) = settingsDao.setWeatherSync(enabled)

    suspend fun setThunderSounds(enabled: Boolean) = settingsDao.setThunderSounds(enabled)

    // App operations
    fun getAllApps(): Flow<List<EnabledApp>> = enabledAppDao.getAllApps()

    fun getEnabledApps(): Flow<List<EnabledApp>> = enabledAppDao.getEnabledApps()

    suspend fun getEnabledAppsList(): List<EnabledApp> = enabledAppDao.getEnabledAppsList()

    suspend fun isAppEnabled(packageName: String): Boolean = enabledAppDao.isAppEnabled(packageName)

    suspend fun addApp(app: EnabledApp) = enabledAppDao.insert(app)

    suspend fun addApps(apps: List<EnabledApp>) = enabledAppDao.insertAll(apps)

    suspend fun setAppEnabled(packageName: String, enabled: Boolean) =
        enabledAppDao.setEnabled(packageName, enabled)

    // VIP Contact operations
    fun getAllVIPContacts(): Flow<List<VIPContact>> = vipContactDao.getAllVIPContacts()

    suspend fun getAllVIPContactsList(): List<VIPContact> = vipContactDao.getAllVIPContactsList()

    suspend fun isVIP(contactId: String): Boolean = vipContactDao.isVIP(contactId)

    /**
     * The SQL does an exact match with no normalizing here, so a number stored as "+1 555" does
     * not match "1555".
     */
    suspend fun isVIPByPhone(phoneNumber: String): Boolean = vipContactDao.isVIPByPhone(phoneNumber)

    /**
     * The DAO uses REPLACE, so re-adding an existing contactId overwrites that contact's name,
     * number and photo.
     */
    suspend fun addVIPContact(contact: VIPContact) = vipContactDao.insert(contact)

    /**
     * Removing an id that is not stored deletes nothing and does not fail.
     */
    suspend fun removeVIPContact(contactId: String) = vipContactDao.deleteById(contactId)
}
