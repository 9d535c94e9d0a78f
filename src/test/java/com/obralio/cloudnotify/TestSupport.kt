package com.obralio.cloudnotify

import android.os.Looper
import com.obralio.cloudnotify.data.AppDatabase
import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: Room and the weather server answer on other threads. */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "Condition not met within $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** The process-wide database would outlive Robolectric's per-test application: drop it after each test. */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

/** The stored settings row, once the repository has created it. */
fun settingsRow(): CloudSettings = runBlocking {
    withTimeout(5000) {
        SettingsRepository(RuntimeEnvironment.getApplication()).getSettings().first { it != null }!!
    }
}

fun saveSettings(change: (CloudSettings) -> CloudSettings) = runBlocking {
    SettingsRepository(RuntimeEnvironment.getApplication()).updateSettings(change(settingsRow()))
}
