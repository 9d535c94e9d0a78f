/*
 * Bundles a weather category and danger level with event text and a description.
 */
package com.obralio.cloudnotify.data

data class SevereWeatherInfo(
    val type: SevereWeatherType,
    val level: DangerLevel,
    val event: String,
    val description: String
)
