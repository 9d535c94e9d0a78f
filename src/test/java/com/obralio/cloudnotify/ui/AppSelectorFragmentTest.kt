/*
 * Tests the apps tab. Packages installed in Robolectric's package manager should appear as rows,
 * with each row's switch saved through SettingsRepository. A show-all switch changes the list to
 * launchable apps. install registers a package and, on request, a launcher activity. shown reads
 * what the rows display and stored reads the saved enabled flags, so each check compares screen
 * and storage. The database is reset after every test.
 */
package com.obralio.cloudnotify.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.openTab
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.rows
import com.obralio.cloudnotify.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSelectorFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetDatabase()

    /**
     * launchable defaults to false, so only packages given it get a launcher activity; here that
     * is Game alone.
     */
    private fun install(packageName: String, label: String, launchable: Boolean = false) {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        })
        if (launchable) {
            // An activity named after the package with a MAIN/LAUNCHER filter is what makes the
            // package count as launchable.
            val launcher = ComponentName(packageName, "$packageName.Main")
            packageManager.addActivityIfNotPresent(launcher)
            packageManager.addIntentFilterForActivity(launcher,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /** Each row's app name and whether its switch is on. */
    private fun RecyclerView.shown() = rows().map {
        it.findViewById<TextView>(R.id.app_name).text.toString() to
            it.findViewById<SwitchMaterial>(R.id.app_switch).isChecked
    }

    /**
     * Takes the first list the repository's flow emits and maps each package to its flag, e.g.
     * "com.whatsapp" to true.
     */
    private fun stored() = runBlocking {
        SettingsRepository(app).getAllApps().first().associate { it.packageName to it.enabled }
    }

    @Test
    fun listsMessagingAppsSavesTogglesAndShowsAllOnRequest() {
        install("com.whatsapp", "WhatsApp")
        install("org.example.chatter", "Chatter")
        install("org.example.game", "Game", launchable = true)
        val activity = openTab(R.id.nav_apps)
        val recycler = activity.findViewById<RecyclerView>(R.id.apps_recycler)

        // Rows load asynchronously; wait for exactly two, which also shows Game is left out of the
        // default list.
        waitUntil { recycler.shown().size == 2 }
        // Order and starting state are both fixed: WhatsApp first and enabled, Chatter second and
        // disabled.
        assertEquals(listOf("WhatsApp" to true, "Chatter" to false), recycler.shown())
        // The starting flags are also written to storage, not only shown.
        waitUntil { stored() == mapOf("com.whatsapp" to true, "org.example.chatter" to false) }

        // The second row is Chatter; a tap on the whole row, not only the switch, flips its saved
        // flag.
        recycler.rows()[1].performClick()
        waitUntil { stored()["org.example.chatter"] == true }
        // The row bound again, as after scrolling away and back, shows the new state.
        recycler.adapter!!.notifyDataSetChanged()
        assertEquals(listOf("WhatsApp" to true, "Chatter" to true), recycler.shown())

        activity.findViewById<SwitchMaterial>(R.id.show_all_switch).performClick()
        waitUntil { recycler.shown().any { it.first == "Game" } }
        // With show-all on, the list holds exactly Cloud Notify and Game, in that order; WhatsApp
        // and Chatter, which have no launcher activity, are no longer listed.
        assertEquals(listOf("Cloud Notify", "Game"), recycler.shown().map { it.first })
    }

    @Test
    fun showsTheEmptyViewWhenNoMessagingAppIsInstalled() {
        // Nothing is installed here, so the list has no rows to show.
        val activity = openTab(R.id.nav_apps)
        waitUntil { activity.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.apps_recycler).visibility)
    }
}
