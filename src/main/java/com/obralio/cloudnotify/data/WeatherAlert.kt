/*
 * Holds one alert; toSevereWeather reads its event and description text and returns null for alert
 * types it does not match.
 */
package com.obralio.cloudnotify.data

data class WeatherAlert(
    val sender_name: String?,
    val event: String,
    val start: Long,
    val end: Long,
    val description: String,
    val tags: List<String>?
)
