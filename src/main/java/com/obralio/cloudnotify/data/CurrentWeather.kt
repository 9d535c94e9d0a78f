/*
 * Current weather readings: temperature, humidity, wind speed and a list of Weather conditions.
 */
package com.obralio.cloudnotify.data

data class CurrentWeather(
    val temp: Double,
    val humidity: Int,
    val wind_speed: Double,
    val weather: List<Weather>
)
