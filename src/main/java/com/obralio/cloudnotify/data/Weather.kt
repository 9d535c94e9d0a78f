/*
 * Holds one weather entry; toCondition maps its numeric id to a WeatherCondition, and ids outside
 * its ranges become CLOUDY.
 */
package com.obralio.cloudnotify.data

data class Weather(
    val id: Int,
    val main: String,
    val description: String,
    val icon: String
)
