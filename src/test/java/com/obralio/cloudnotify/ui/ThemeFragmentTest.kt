/*
 * Tests the themes tab. The grid's check mark should follow the tapped theme and the choice should
 * be saved. Size, opacity, rain and duration controls should write the settings row and show the
 * saved values when the tab is opened again. Every interaction is followed by a waitUntil on the
 * stored row, since saving is asynchronous, and tearDown resets the database.
 */
package com.obralio.cloudnotify.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.openTab
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.rows
import com.obralio.cloudnotify.settingsRow
import com.obralio.cloudnotify.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeFragmentTest {

    @After
    fun tearDown() = resetDatabase()

    /** Names of the themes whose check mark shows. */
    private fun RecyclerView.checked() = rows()
        .filter { it.findViewById<View>(R.id.check_icon).visibility == View.VISIBLE }
        .map { it.findViewById<TextView>(R.id.theme_name).text.toString() }

    @Test
    fun aTappedThemeGetsTheCheckMarkAndIsSaved() {
        val activity = openTab(R.id.nav_themes)
        val grid = activity.findViewById<RecyclerView>(R.id.themes_recycler)
        // Storm is the only theme checked at first; waiting for it also waits for the grid to
        // bind.
        waitUntil { grid.checked() == listOf("Storm") }

        // The theme is matched by its shown name, but it is saved under the lowercase key "ocean",
        // and only Ocean may keep the check mark.
        grid.rows().first { it.findViewById<TextView>(R.id.theme_name).text == "Ocean" }.performClick()
        waitUntil { settingsRow().theme == "ocean" && grid.checked() == listOf("Ocean") }
    }

    @Test
    fun sizeOpacityRainAndDurationAreSavedAndRestored() {
        var activity = openTab(R.id.nav_themes)
        // The 90% label shows the stored opacity has been bound, so clicks below act on a loaded
        // screen.
        waitUntil { activity.findViewById<TextView>(R.id.opacity_value).text == "90%" }

        activity.findViewById<RadioButton>(R.id.size_large).performClick()
        waitUntil { settingsRow().cloudSize == "large" }

        // A tap at the slider's right end, as a finger would.
        val slider = activity.findViewById<Slider>(R.id.opacity_slider)
        // Both events share one down time; the up follows 50 ms later at the same point, making a
        // tap rather than a drag.
        val time = SystemClock.uptimeMillis()
        // One pixel inside the right edge lands on the track's end, which must give the slider's
        // maximum, saved as 1.0f.
        val x = slider.width - 1f
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, slider.height / 2f, 0))
        // The label changes at once on the touch; the stored value follows asynchronously.
        assertEquals("100%", activity.findViewById<TextView>(R.id.opacity_value).text.toString())
        waitUntil { settingsRow().opacity == 1.0f }

        activity.findViewById<RadioButton>(R.id.rain_heavy).performClick()
        waitUntil { settingsRow().rainIntensity == "heavy" }
        // Spinner position 0 stands for 15 seconds in the saved row.
        activity.findViewById<Spinner>(R.id.duration_spinner).setSelection(0)
        waitUntil { settingsRow().displayDurationSeconds == 15 }

        // A new activity; waiting for 100% ensures the stored row is bound before the other
        // controls are checked.
        activity = openTab(R.id.nav_themes)
        waitUntil { activity.findViewById<TextView>(R.id.opacity_value).text == "100%" }
        assertTrue(activity.findViewById<RadioButton>(R.id.size_large).isChecked)
        assertEquals(1.0f, activity.findViewById<Slider>(R.id.opacity_slider).value)
        assertTrue(activity.findViewById<RadioButton>(R.id.rain_heavy).isChecked)
        assertEquals(0, activity.findViewById<Spinner>(R.id.duration_spinner).selectedItemPosition)
    }
}
