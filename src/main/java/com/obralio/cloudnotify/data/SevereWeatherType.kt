/*
 * Lists six severe weather categories plus a NONE entry.
 */
package com.obralio.cloudnotify.data

enum class SevereWeatherType {
    NONE,
    TORNADO,
    HAIL,
    SEVERE_WIND,
    FLASH_FLOOD,
    WINTER_STORM,
    HURRICANE
}
