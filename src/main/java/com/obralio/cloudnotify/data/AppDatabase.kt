/*
 * Declares the Room database over three entity tables and exposes one DAO per table, all reached
 * through a lazily built process-wide instance from getDatabase.
 */
package com.obralio.cloudnotify.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Changing any entity's columns needs a higher version plus a migration, or Room refuses to open
 * the existing file.
 */
@Database(
    entities = [CloudSettings::class, EnabledApp::class, VIPContact::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun cloudSettingsDao(): CloudSettingsDao
    abstract fun enabledAppDao(): EnabledAppDao
    abstract fun vipContactDao(): VIPContactDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // One instance per process: every repository shares the same connection and invalidation tracker.
        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // Rechecked under the lock so racing threads build only one instance.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "cloud_notify.db"
                ).build().also { INSTANCE = it }
            }
    }
}
