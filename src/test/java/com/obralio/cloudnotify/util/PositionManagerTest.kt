/*
 * Checks that PositionManager places successive 300 by 200 clouds inside the screen margins
 * without overlap. Each spot is registered with the manager before the next one is requested, so
 * every new position has to avoid all the earlier ones.
 */
package com.obralio.cloudnotify.util

import android.graphics.Rect
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PositionManagerTest {

    @Test
    fun placesCloudsOnScreenWithoutOverlapWhileThereIsRoom() {
        val app = RuntimeEnvironment.getApplication()
        val screen = app.resources.displayMetrics
        val manager = PositionManager(app)
        val placed = mutableListOf<Rect>()
        // Four clouds of this size fit on that screen with plenty of room left.
        repeat(4) { index ->
            val spot = manager.getNextPosition(300, 200)
            val bounds = Rect(spot.x, spot.y, spot.x + 300, spot.y + 200)
            // The margins are 20 pixels on the left, right and top, and 100 pixels at the bottom.
            assertTrue(bounds.left >= 20 && bounds.right <= screen.widthPixels - 20)
            assertTrue(bounds.top >= 20 && bounds.bottom <= screen.heightPixels - 100)
            placed.forEach { assertFalse(Rect.intersects(it, bounds)) }
            manager.registerCloud("cloud_$index", spot, 300, 200)
            placed += bounds
        }
    }
}
