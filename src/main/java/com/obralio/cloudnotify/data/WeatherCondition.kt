/*
 * The five conditions that toCondition picks from a Weather id, with CLOUDY used for any id it
 * does not match.
 */
package com.obralio.cloudnotify.data

enum class WeatherCondition {
    CLEAR, CLOUDY, RAINY, STORMY, SNOWY
}
