package com.obralio.cloudnotify

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obralio.cloudnotify.ui.AppSelectorFragment
import com.obralio.cloudnotify.ui.SettingsFragment
import com.obralio.cloudnotify.ui.ThemeFragment
import com.obralio.cloudnotify.ui.VIPContactsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnSettingsAndEachTabShowsItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(shown() is SettingsFragment)

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val tabs = listOf(
            R.id.nav_apps to AppSelectorFragment::class.java,
            R.id.nav_themes to ThemeFragment::class.java,
            R.id.nav_vip to VIPContactsFragment::class.java,
            R.id.nav_settings to SettingsFragment::class.java
        )
        for ((tab, screen) in tabs) {
            nav.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isInstance(shown()))
            assertTrue(shown()!!.view != null)
        }
    }
}
