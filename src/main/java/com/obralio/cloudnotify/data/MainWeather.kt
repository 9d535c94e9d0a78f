/*
 * Holds a temperature as a Double and humidity as a whole number.
 */
package com.obralio.cloudnotify.data

data class MainWeather(
    val temp: Double,
    val humidity: Int
)
