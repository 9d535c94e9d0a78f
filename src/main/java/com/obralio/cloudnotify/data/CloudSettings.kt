/*
 * Room entity for the app's settings, stored as one row whose key defaults to 1, the id every
 * settings query targets. Theme, size and rain intensity are kept as plain strings.
 */
package com.obralio.cloudnotify.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The colour defaults are Long hex literals narrowed with toInt(), since they exceed
 * Int.MAX_VALUE; their bits survive as negative Ints.
 */
@Entity(tableName = "cloud_settings")
data class CloudSettings(
    @PrimaryKey val id: Int = 1, // Only one settings row
    val serviceEnabled: Boolean = true,
    val theme: String = "storm",
    val cloudSize: String = "medium",
    val opacity: Float = 0.9f,
    val displayDurationSeconds: Int = 30,
    val rainIntensity: String = "medium",
    val glowIntensity: Float = 0.7f,
    val weatherSyncEnabled: Boolean = false,
    val thunderSoundsEnabled: Boolean = true,
    val respectDnd: Boolean = true,
    val batterySaverMode: Boolean = false,
    val knownContactsOnly: Boolean = false,
    val liveWeatherEnabled: Boolean = false,
    val severeWeatherAlerts: Boolean = true,
    val tornadoSirenEnabled: Boolean = false,
    val customColorStart: Int = 0xFF6C63FF.toInt(),
    val customColorMid: Int = 0xFF00D9FF.toInt(),
    val customColorEnd: Int = 0xFF9B59B6.toInt()
)
