/*
 * Robolectric tests that draw LiveWeatherView onto a 540 by 960 bitmap for every weather condition
 * and severe-weather type, and probe its private animation state by reflection. animateAndDraw
 * starts the animations, advances the paused main looper half a second, then draws and stops, so
 * each scene runs for a moment before it is painted. The last two tests call the private
 * updateParticles directly to step single frames without the looper. The reflected names
 * lightningAlpha, clouds, x, radius and updateParticles must match the view's private members, or
 * these tests throw.
 */
package com.obralio.cloudnotify.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.obralio.cloudnotify.data.DangerLevel
import com.obralio.cloudnotify.data.SevereWeatherType
import com.obralio.cloudnotify.data.WeatherCondition
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LiveWeatherViewTest {

    /**
     * Laid out at a fixed size so drawing has real bounds without a window.
     */
    private val view = LiveWeatherView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 540, 960) }
    private val canvas = Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888))

    /** Runs the scene's animation for a moment, then draws a frame. */
    private fun animateAndDraw() {
        view.startAnimations()
        // Advances the paused looper's clock by half a second, running whatever frame work is
        // scheduled in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.draw(canvas)
        view.stopAnimations()
    }

    @Test
    fun drawsEveryConditionByDayAndByNight() {
        // Passes as long as no draw throws; no pixels are checked.
        for (condition in WeatherCondition.values()) {
            for (night in listOf(false, true)) {
                view.setWeather(condition, night)
                animateAndDraw()
            }
        }
    }

    @Test
    fun drawsSevereWeatherAndReportsEachEvent() {
        val reported = mutableListOf<Pair<SevereWeatherType, DangerLevel>>()
        view.onSevereWeatherEvent = { type, level -> reported += type to level }
        // zip pairs each type with a level in declaration order and stops at the shorter list.
        val events = SevereWeatherType.values().zip(
            listOf(DangerLevel.NONE, DangerLevel.EMERGENCY, DangerLevel.WATCH, DangerLevel.WARNING,
                DangerLevel.WARNING, DangerLevel.WATCH, DangerLevel.EMERGENCY))
        for ((type, level) in events) {
            view.setSevereWeather(type, level)
            animateAndDraw()
        }
        view.clearSevereWeather()
        animateAndDraw()
        // The callback must fire exactly once per setSevereWeather call and in the same order, and
        // clearSevereWeather must report nothing.
        assertEquals(events, reported)
    }

    /**
     * Reads a private float field by name from any object; getFloat throws if the field is not a
     * primitive float.
     */
    private fun Any.number(field: String) = javaClass.getDeclaredField(field).apply { isAccessible = true }.getFloat(this)

    /** One frame of the scene's ticker, which the host cuts short. */
    private fun LiveWeatherView.frame() =
        LiveWeatherView::class.java.getDeclaredMethod("updateParticles").apply { isAccessible = true }.invoke(this)

    @Test
    fun aFlashFadesOutWhenTheStormEnds() {
        view.setWeather(WeatherCondition.STORMY, false)
        // Frames run until lightning strikes, 2% a frame.
        var frames = 0
        // Stops at 5000 frames; at 2% per frame, the chance of no strike in that many frames is
        // 0.98^5000, about e^-101.
        while (view.number("lightningAlpha") <= 0f && frames++ < 5000) view.frame()
        assertTrue(view.number("lightningAlpha") > 0f)
        // Once the sky is clear, a flash that is already showing must fade within ten frames
        // rather than stay at its current alpha.
        view.setWeather(WeatherCondition.CLEAR, false)
        repeat(10) { view.frame() }
        assertTrue(view.number("lightningAlpha") <= 0f)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun cloudsRestartOnTheLeftOnlyOnceOutOfSightOnTheRight() {
        val view = LiveWeatherView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 540, 960) }
        view.setWeather(WeatherCondition.CLOUDY, false)
        val clouds = LiveWeatherView::class.java.getDeclaredField("clouds").apply { isAccessible = true }.get(view) as List<*>
        val density = RuntimeEnvironment.getApplication().resources.displayMetrics.density
        var wrapped = 0
        var frames = 0
        // A decrease in a cloud's x marks a jump from the right edge back to the left; the loop
        // steps frames until that happens, with 20000 frames at most.
        while (wrapped == 0 && frames++ < 20000) {
            val before = clouds.map { it!!.number("x") }
            view.frame()
            for ((i, cloud) in clouds.withIndex()) {
                if (cloud!!.number("x") >= before[i]) continue
                wrapped++
                // A drawn cloud reaches 1.3 radii left and 1.35 radii right of its center.
                val radius = cloud.number("radius") * density
                // The cloud must be wholly past the right edge before the jump and wholly past the
                // left edge after it. For a 40 dp radius, that is 120 px, so the old x must exceed
                // 540 + 156 = 696 and the new x must be below -162.
                assertTrue(before[i] - 1.3f * radius > 540f && cloud.number("x") + 1.35f * radius < 0f)
            }
        }
        assertTrue(wrapped > 0)
    }
}
