/*
 * Body of getCurrentWeather, built by the Gson converter; each entry in weather can be mapped
 * through toCondition.
 */
package com.obralio.cloudnotify.data

data class WeatherResponse(
    val weather: List<Weather>,
    val main: MainWeather,
    val name: String
)
