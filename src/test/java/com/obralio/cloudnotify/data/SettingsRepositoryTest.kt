/*
 * Round-trips settings, enabled apps and VIP contacts through SettingsRepository against the
 * Robolectric database, all in one test. The settings row appears asynchronously, so the test
 * waits for the first non-null emission before writing anything. Every later call suspends until
 * it completes, so each write is checked straight after it.
 */
package com.obralio.cloudnotify.data

import com.obralio.cloudnotify.resetDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun keepsSettingsAppsAndVipContacts() = runBlocking {
        val repository = SettingsRepository(RuntimeEnvironment.getApplication())

        // getSettings emits null until the default row exists; waiting up to five seconds for the
        // first non-null value avoids racing that row's creation.
        val defaults = withTimeout(5000) { repository.getSettings().first { it != null } }!!
        // The stored row for a fresh install must equal the CloudSettings constructor defaults
        // field for field.
        assertEquals(CloudSettings(), defaults)
        repository.updateSettings(defaults.copy(theme = "ocean", opacity = 0.5f))
        // getSettingsSync must return the updated row straight after updateSettings returns.
        assertEquals(defaults.copy(theme = "ocean", opacity = 0.5f), repository.getSettingsSync())

        repository.addApp(EnabledApp("com.whatsapp", "WhatsApp"))
        assertTrue(repository.isAppEnabled("com.whatsapp"))
        // An app added this way counts as enabled, and setAppEnabled with false must flip that
        // answer.
        repository.setAppEnabled("com.whatsapp", false)
        assertFalse(repository.isAppEnabled("com.whatsapp"))

        repository.addVIPContact(VIPContact("7", "Ann", "+15550100"))
        assertTrue(repository.isVIPByPhone("+15550100"))
        // Removal goes by contact id while the lookup goes by phone number, so this checks both
        // keys refer to the same row.
        repository.removeVIPContact("7")
        assertFalse(repository.isVIPByPhone("+15550100"))
    }
}
