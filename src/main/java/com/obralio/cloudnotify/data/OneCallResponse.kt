/*
 * Pairs a latitude and longitude with optional current conditions and an optional alert list.
 */
package com.obralio.cloudnotify.data

data class OneCallResponse(
    val lat: Double,
    val lon: Double,
    val current: CurrentWeather?,
    val alerts: List<WeatherAlert>?
)
