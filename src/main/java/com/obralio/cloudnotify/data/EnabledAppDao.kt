/*
 * Room queries for the per-package app list: Flow variants re-emit on table changes, suspend
 * variants return one snapshot, and inserts replace any row with the same package name.
 */
package com.obralio.cloudnotify.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EnabledAppDao {
    @Query("SELECT * FROM enabled_apps ORDER BY appName ASC")
    fun getAllApps(): Flow<List<EnabledApp>>

    @Query("SELECT * FROM enabled_apps WHERE enabled = 1")
    fun getEnabledApps(): Flow<List<EnabledApp>>

    @Query("SELECT * FROM enabled_apps WHERE enabled = 1")
    suspend fun getEnabledAppsList(): List<EnabledApp>

    /**
     * Returns false for unknown packages as well as disabled ones, since EXISTS yields 0 when no
     * row matches.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM enabled_apps WHERE packageName = :packageName AND enabled = 1)")
    suspend fun isAppEnabled(packageName: String): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(apps: List<EnabledApp>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(app: EnabledApp)

    @Update
    suspend fun update(app: EnabledApp)

    @Delete
    suspend fun delete(app: EnabledApp)

    /**
     * Changes nothing for a package that has no row yet; it must be inserted first.
     */
    @Query("UPDATE enabled_apps SET enabled = :enabled WHERE packageName = :packageName")
    suspend fun setEnabled(packageName: String, enabled: Boolean)
}
