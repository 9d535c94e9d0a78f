/*
 * A Room DAO for the vip_contacts table. Two reads return every contact sorted by display name,
 * either as a live Flow or as a one-shot list. Two EXISTS queries check membership by id or by
 * phone number, and inserts replace any row with the same key.
 */
package com.obralio.cloudnotify.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VIPContactDao {

    @Query("SELECT * FROM vip_contacts ORDER BY displayName ASC")
    fun getAllVIPContacts(): Flow<List<VIPContact>>

    @Query("SELECT * FROM vip_contacts ORDER BY displayName ASC")
    suspend fun getAllVIPContactsList(): List<VIPContact>

    @Query("SELECT EXISTS(SELECT 1 FROM vip_contacts WHERE contactId = :contactId)")
    suspend fun isVIP(contactId: String): Boolean

    @Query("SELECT EXISTS(SELECT 1 FROM vip_contacts WHERE phoneNumber = :phoneNumber)")
    suspend fun isVIPByPhone(phoneNumber: String): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contact: VIPContact)

    /**
     * Matches rows by the primary key, contactId, so the other fields of the passed contact need
     * not match the stored row.
     */
    @Delete
    suspend fun delete(contact: VIPContact)

    @Query("DELETE FROM vip_contacts WHERE contactId = :contactId")
    suspend fun deleteById(contactId: String)
}
