/*
 * A Room row for one VIP contact, keyed by contactId, with an optional phone number and photo URI.
 */
package com.obralio.cloudnotify.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vip_contacts")
data class VIPContact(
    @PrimaryKey
    val contactId: String,
    val displayName: String,
    val phoneNumber: String? = null,
    val photoUri: String? = null
)
