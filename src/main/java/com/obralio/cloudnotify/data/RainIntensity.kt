/*
 * Maps each rain level to a particle count and a speed factor; OFF sets both to zero.
 */
package com.obralio.cloudnotify.data

enum class RainIntensity(val particleCount: Int, val speedMultiplier: Float) {
    OFF(0, 0f),
    LIGHT(10, 0.7f),
    MEDIUM(20, 1.0f),
    HEAVY(35, 1.3f)
}
