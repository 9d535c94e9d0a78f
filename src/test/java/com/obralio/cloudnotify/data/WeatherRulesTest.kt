/*
 * Plain JUnit tests of the rules that turn weather API data into the app's own types. Condition
 * ids map to WeatherCondition ranges, and alert events map to a severe-weather type and a danger
 * level. The helpers fill every other field with blanks or zeros, so only the id, event and
 * description can decide each result.
 */
package com.obralio.cloudnotify.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WeatherRulesTest {

    /**
     * Only the id is set; the three strings are empty.
     */
    private fun condition(id: Int) = Weather(id, "", "", "").toCondition()

    /**
     * Start, end, sender and tags are zeroed or null, so only the event and description reach the
     * rules.
     */
    private fun severe(event: String, description: String = "") =
        WeatherAlert(null, event, 0, 0, description, null).toSevereWeather()

    @Test
    fun conditionFollowsWeatherIdRanges() {
        // The ids pin range edges: 200 and 299 stormy, 300 and 531 rainy, 600 and 699 snowy,
        // exactly 800 clear, 801 and 804 cloudy. Ids outside those ranges, such as 701 or 450,
        // fall back to cloudy.
        val expected = mapOf(
            200 to WeatherCondition.STORMY, 299 to WeatherCondition.STORMY,
            300 to WeatherCondition.RAINY, 531 to WeatherCondition.RAINY,
            600 to WeatherCondition.SNOWY, 699 to WeatherCondition.SNOWY,
            800 to WeatherCondition.CLEAR, 801 to WeatherCondition.CLOUDY,
            804 to WeatherCondition.CLOUDY, 701 to WeatherCondition.CLOUDY,
            450 to WeatherCondition.CLOUDY
        )
        expected.forEach { (id, condition) -> assertEquals("id $id", condition, condition(id)) }
    }

    @Test
    fun severeTypeFollowsEventPriority() {
        // Tornado wins over hail even when the description mentions hail; hail is taken from the
        // description when the event names neither.
        assertEquals(SevereWeatherType.TORNADO, severe("Tornado Warning", "large hail possible")?.type)
        assertEquals(SevereWeatherType.HAIL, severe("Severe Weather Statement", "golf ball hail")?.type)
        assertEquals(SevereWeatherType.SEVERE_WIND, severe("High Wind Warning")?.type)
        assertEquals(SevereWeatherType.FLASH_FLOOD, severe("Flash Flood Watch")?.type)
        assertEquals(SevereWeatherType.WINTER_STORM, severe("Blizzard Warning")?.type)
        assertEquals(SevereWeatherType.HURRICANE, severe("Tropical Storm Watch")?.type)
        // A thunderstorm event maps to tornado when the description mentions one, and to nothing
        // when it does not, as the damaging gusts case checks.
        assertEquals(SevereWeatherType.TORNADO, severe("Severe Thunderstorm Warning", "a tornado may form")?.type)
        // A wind advisory and a heat advisory must yield null, so these events produce no severe
        // effect.
        assertNull(severe("Wind Advisory"))
        assertNull(severe("Severe Thunderstorm Warning", "damaging gusts"))
        assertNull(severe("Heat Advisory"))
    }

    @Test
    fun dangerLevelFollowsEventWordsAndKeepsTheAlertText() {
        // Extreme raises the level to EMERGENCY, and the event and description strings are kept
        // unchanged in the result.
        val info = severe("Extreme Tornado Warning", "Take shelter")!!
        assertEquals(SevereWeatherInfo(SevereWeatherType.TORNADO, DangerLevel.EMERGENCY,
            "Extreme Tornado Warning", "Take shelter"), info)
        assertEquals(DangerLevel.WARNING, severe("Tornado Warning")?.level)
        assertEquals(DangerLevel.WATCH, severe("Tornado Watch")?.level)
        // In these expectations an Advisory ranks with Watch and a Statement ranks with Warning.
        assertEquals(DangerLevel.WATCH, severe("Winter Storm Advisory")?.level)
        assertEquals(DangerLevel.WARNING, severe("Hurricane Statement")?.level)
    }
}
