/*
 * Room access to the single settings row: every read and column update hard-codes id = 1, so
 * nothing is seen or changed until that row is inserted.
 */
package com.obralio.cloudnotify.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CloudSettingsDao {
    /**
     * Emits null while the row is missing, then re-emits on each table change.
     */
    @Query("SELECT * FROM cloud_settings WHERE id = 1")
    fun getSettings(): Flow<CloudSettings?>

    @Query("SELECT * FROM cloud_settings WHERE id = 1")
    suspend fun getSettingsSync(): CloudSettings?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(settings: CloudSettings)

    @Update
    suspend fun update(settings: CloudSettings)

    /**
     * These single-column updates leave other fields as they are and match zero rows if no row
     * exists yet.
     */
    @Query("UPDATE cloud_settings SET serviceEnabled = :enabled WHERE id = 1")
    suspend fun setServiceEnabled(enabled: Boolean)

    @Query("UPDATE cloud_settings SET theme = :theme WHERE id = 1")
    suspend fun setTheme(theme: String)

    @Query("UPDATE cloud_settings SET weatherSyncEnabled = :enabled WHERE id = 1")
    suspend fun setWeatherSync(enabled: Boolean)

    @Query("UPDATE cloud_settings SET thunderSoundsEnabled = :enabled WHERE id = 1")
    suspend fun setThunderSounds(enabled: Boolean)
}
