/*
 * Four danger grades, declared in order from NONE up to EMERGENCY.
 */
package com.obralio.cloudnotify.data

enum class DangerLevel {
    NONE, WATCH, WARNING, EMERGENCY
}
