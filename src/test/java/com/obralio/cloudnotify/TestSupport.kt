package com.obralio.cloudnotify

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.obralio.cloudnotify.data.AppDatabase
import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: Room and the weather server answer on other threads. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) {
            // Lets the coroutine that made it true finish on the main thread too.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        check(System.currentTimeMillis() < end) { "Condition not met within $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Runs the main looper for [ms]: for work whose outcome is that nothing happens. */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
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

/** Starts the app and opens the tab [navId] as a user's tap would. */
fun openTab(navId: Int): MainActivity {
    val serviceEnabled = settingsRow().serviceEnabled
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The app opens on Settings: let it show the stored switches before leaving it, as a user would.
    waitUntil { activity.findViewById<SwitchMaterial>(R.id.service_switch).isChecked == serviceEnabled }
    activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = navId
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The rows a RecyclerView shows, laid out at the window's width. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(width.coerceAtLeast(320), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    layout(left, top, left + measuredWidth, top + measuredHeight)
    return (0 until childCount).map { getChildAt(it) }
}
