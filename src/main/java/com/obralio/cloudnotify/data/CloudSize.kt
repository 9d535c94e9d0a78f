/*
 * Cloud size choices, each with a scale multiplier where MEDIUM is 1.0.
 */
package com.obralio.cloudnotify.data

enum class CloudSize(val scaleFactor: Float) {
    SMALL(0.7f),
    MEDIUM(1.0f),
    LARGE(1.3f)
}
