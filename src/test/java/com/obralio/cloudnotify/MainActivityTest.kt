/*
 * Robolectric tests of MainActivity's screen switching. The first test selects each bottom
 * navigation tab and waits for the matching fragment to show its fresh-install content. The second
 * test covers each screen with a blank fragment on the back stack while it loads, then checks that
 * the screen comes back with its content and that no crash reached the thread. Both tests use
 * waitUntil to run the main looper while database work finishes on other threads. tearDown closes
 * the shared database, so each test starts from defaults.
 */
package com.obralio.cloudnotify

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obralio.cloudnotify.ui.AppSelectorFragment
import com.obralio.cloudnotify.ui.SettingsFragment
import com.obralio.cloudnotify.ui.ThemeFragment
import com.obralio.cloudnotify.ui.VIPContactsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Runs after every test, so the next one gets a new database with default settings instead of
     * rows written here.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun startsOnSettingsAndEachTabShowsItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Returns whichever fragment currently occupies the container, read again on each call.
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        fun <T : View> find(id: Int) = activity.findViewById<T>(id)
        assertTrue(shown() is SettingsFragment)
        // The Settings switches load asynchronously; the test expects a fresh install to have the
        // service switched on, so a checked switch shows the stored row has arrived.
        waitUntil { find<CompoundButton>(R.id.service_switch).isChecked }

        // Each screen is shown with what it loads for a fresh install.
        val tabs = listOf(
            Triple(R.id.nav_apps, AppSelectorFragment::class.java) { find<View>(R.id.empty_view).visibility == View.VISIBLE },
            Triple(R.id.nav_themes, ThemeFragment::class.java) { find<TextView>(R.id.opacity_value).text == "90%" },
            Triple(R.id.nav_vip, VIPContactsFragment::class.java) { find<View>(R.id.empty_view).visibility == View.VISIBLE },
            Triple(R.id.nav_settings, SettingsFragment::class.java) { find<CompoundButton>(R.id.service_switch).isChecked }
        )
        val nav = find<BottomNavigationView>(R.id.bottom_navigation)
        // Every tab button shows its title, selected or not.
        fun shownTitles(view: View): List<String> = when {
            // Hidden views and their children add nothing, so a label hidden on unselected tabs
            // would drop out of the list and fail the assertion.
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            // Visits children in order, depth first, so titles come out in tab order.
            view is ViewGroup -> (0 until view.childCount).flatMap { shownTitles(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The list ends on Settings, so the last pass also checks returning to the starting tab.
        for ((tab, screen, loaded) in tabs) {
            nav.selectedItemId = tab
            // Waits for both the fragment class and its content, because the fragment swap and the
            // data load finish at different times.
            waitUntil { screen.isInstance(shown()) && loaded() }
            // The full title list is checked after every switch, so a label that appears only on
            // the selected tab fails the test.
            assertEquals(listOf("Settings", "Apps", "Themes", "VIP"), shownTitles(nav))
        }
    }

    @Test
    fun aScreenCoveredOnTheBackStackWhileItLoadsComesBackWhole() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        fun <T : View> find(id: Int) = activity.findViewById<T>(id)
        // A crash in a coroutine reaches the thread's handler, as it would end the app.
        val crashes = mutableListOf<Throwable>()
        // Replaces the test thread's handler for this test only; the finally block sets it back to
        // null.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // Another screen covers the shown one before its coroutine resumes: the fragment stays, its view goes.
        fun coverAndReturn() {
            // Applies the cover at once with executePendingTransactions, gives the covered
            // screen's pending work time to resume while it has no view, and then pops back so its
            // view is recreated.
            fragments.beginTransaction().replace(R.id.fragment_container, Fragment()).addToBackStack(null).commit()
            fragments.executePendingTransactions()
            settle()
            fragments.popBackStackImmediate()
        }
        try {
            // The first round covers Settings during its initial load.
            coverAndReturn()
            waitUntil { find<CompoundButton>(R.id.service_switch).isChecked }
            // Granting location before the tap lets the live weather switch start a lookup, and
            // the second cover lands while that lookup is pending; the status line must still show
            // the unavailable result afterwards.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            find<View>(R.id.live_weather_switch).performClick()
            coverAndReturn()
            waitUntil { find<TextView>(R.id.weather_status_condition).text == "Current: Location unavailable" }
            val screens = listOf(
                AppSelectorFragment() to { find<View>(R.id.empty_view).visibility == View.VISIBLE },
                ThemeFragment() to { find<TextView>(R.id.opacity_value).text == "90%" },
                VIPContactsFragment() to { find<View>(R.id.empty_view).visibility == View.VISIBLE }
            )
            for ((screen, loaded) in screens) {
                // commitNow shows the fragment synchronously, so the cover that follows catches it
                // while it is still loading.
                fragments.beginTransaction().replace(R.id.fragment_container, screen).commitNow()
                coverAndReturn()
                waitUntil(done = loaded)
            }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        // Comparing with an empty list prints any collected exceptions in the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
