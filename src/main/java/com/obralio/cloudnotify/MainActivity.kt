/*
 * Hosts a toolbar, a bottom navigation bar and one fragment container, and swaps the container's
 * fragment whenever a tab is selected. Each selection builds a fresh fragment instance rather than
 * reusing an earlier one. Any item other than the three matched ids shows the settings fragment,
 * which is also the first screen on a fresh launch.
 */
package com.obralio.cloudnotify

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obralio.cloudnotify.ui.AppSelectorFragment
import com.obralio.cloudnotify.ui.SettingsFragment
import com.obralio.cloudnotify.ui.ThemeFragment
import com.obralio.cloudnotify.ui.VIPContactsFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_apps -> show(AppSelectorFragment())
                R.id.nav_themes -> show(ThemeFragment())
                R.id.nav_vip -> show(VIPContactsFragment())
                else -> show(SettingsFragment())
            }
            // Returning true lets the bar mark the tapped item as selected.
            true
        }
        // The fragment manager restores the shown tab after a configuration change.
        if (savedInstanceState == null) show(SettingsFragment())
    }

    /**
     * Replace removes whatever fragment the container held, so only one tab's fragment is attached
     * at a time.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
