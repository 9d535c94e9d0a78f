package com.obralio.cloudnotify.data

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The weather server's current-weather call, in metric units since the status text shows °C.
 */
interface WeatherApi {
    @GET("weather?units=metric")
    suspend fun getCurrentWeather(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("appid") appid: String
    ): Response<WeatherResponse>

    companion object {
        /** Where the weather server is; tests point it at a local server. */
        var baseUrl = "https://api.openweathermap.org/data/2.5/"

        fun create(): WeatherApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WeatherApi::class.java)
    }
}

// Extension functions to convert Weather to WeatherCondition
fun Weather.toCondition(): WeatherCondition {
    // Ids in the 400s, the 700s, or beyond 804 fall through to CLOUDY.
    return when (id) {
        in 200..299 -> WeatherCondition.STORMY // Thunderstorm
        in 300..399 -> WeatherCondition.RAINY // Drizzle
        in 500..599 -> WeatherCondition.RAINY // Rain
        in 600..699 -> WeatherCondition.SNOWY // Snow
        800 -> WeatherCondition.CLEAR // Clear
        in 801..804 -> WeatherCondition.CLOUDY // Clouds
        else -> WeatherCondition.CLOUDY
    }
}

// Extension function to convert WeatherAlert to SevereWeatherInfo
fun WeatherAlert.toSevereWeather(): SevereWeatherInfo? {
    val eventLower = event.lowercase()
    val descLower = description.lowercase()
    
    // Determine danger level
    val dangerLevel = when {
        // First match wins: an event naming both extreme and warning is EMERGENCY; no keyword
        // defaults to WARNING.
        eventLower.contains("emergency") || eventLower.contains("extreme") -> DangerLevel.EMERGENCY
        eventLower.contains("warning") -> DangerLevel.WARNING
        eventLower.contains("watch") || eventLower.contains("advisory") -> DangerLevel.WATCH
        else -> DangerLevel.WARNING
    }
    
    // Determine weather type
    val weatherType = when {
        // Order sets priority, so a tornado event is never classed as hail; hail also matches on
        // the description.
        eventLower.contains("tornado") -> SevereWeatherType.TORNADO
        eventLower.contains("hail") || descLower.contains("hail") -> SevereWeatherType.HAIL
        eventLower.contains("wind") && (eventLower.contains("high") || eventLower.contains("severe") || eventLower.contains("damaging")) -> SevereWeatherType.SEVERE_WIND
        eventLower.contains("flash flood") -> SevereWeatherType.FLASH_FLOOD
        eventLower.contains("winter storm") || eventLower.contains("blizzard") || eventLower.contains("ice storm") -> SevereWeatherType.WINTER_STORM
        eventLower.contains("hurricane") || eventLower.contains("tropical") -> SevereWeatherType.HURRICANE
        // Hail in the description already matched above, so only a tornado description reaches
        // this branch.
        eventLower.contains("thunderstorm") && (descLower.contains("hail") || descLower.contains("tornado")) -> {
            if (descLower.contains("tornado")) SevereWeatherType.TORNADO
            else SevereWeatherType.HAIL
        }
        else -> return null // Not a severe weather type we care about
    }
    
    // The event keeps its original casing.
    return SevereWeatherInfo(
        type = weatherType,
        level = dangerLevel,
        event = event,
        description = description
    )
}
