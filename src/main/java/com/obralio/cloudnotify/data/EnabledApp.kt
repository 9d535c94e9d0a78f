/*
 * Room row keyed by package name, so each package appears once, with an on/off flag.
 */
package com.obralio.cloudnotify.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "enabled_apps")
data class EnabledApp(
    @PrimaryKey val packageName: String,
    val appName: String,
    val enabled: Boolean = true
)
