package com.obralio.cloudnotify.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.obralio.cloudnotify.data.DangerLevel
import com.obralio.cloudnotify.data.SevereWeatherType
import com.obralio.cloudnotify.data.WeatherCondition
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveWeatherViewTest {

    private val view = LiveWeatherView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 540, 960) }
    private val canvas = Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888))

    /** Runs the scene's animation for a moment, then draws a frame. */
    private fun animateAndDraw() {
        view.startAnimations()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.draw(canvas)
        view.stopAnimations()
    }

    @Test
    fun drawsEveryConditionByDayAndByNight() {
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
        val events = SevereWeatherType.values().zip(
            listOf(DangerLevel.NONE, DangerLevel.EMERGENCY, DangerLevel.WATCH, DangerLevel.WARNING,
                DangerLevel.WARNING, DangerLevel.WATCH, DangerLevel.EMERGENCY))
        for ((type, level) in events) {
            view.setSevereWeather(type, level)
            animateAndDraw()
        }
        view.clearSevereWeather()
        animateAndDraw()
        assertEquals(events, reported)
    }
}
