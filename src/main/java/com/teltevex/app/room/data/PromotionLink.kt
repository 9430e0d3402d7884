package com.teltevex.app.room.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's promotion (invite) link, one row per user; saving again replaces the row.
 */
@Entity
data class PromotionLink(
    @PrimaryKey
    val userId: String,
    val link: String?
)
