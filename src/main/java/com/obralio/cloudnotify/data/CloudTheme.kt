/*
 * Selectable cloud themes, each pairing a constant with a readable display name.
 */
package com.obralio.cloudnotify.data

enum class CloudTheme(val displayName: String) {
    AURORA("Aurora"),
    OCEAN("Ocean"),
    SUNSET("Sunset"),
    STORM("Storm"),
    COTTON_CANDY("Cotton Candy"),
    WEATHER("Weather Sync"),
    CUSTOM("Custom")
}
