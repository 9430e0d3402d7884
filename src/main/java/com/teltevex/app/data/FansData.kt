/*
 * Holds one fan's profile, phone, follow identifiers and creation time.
 */
package com.teltevex.app.data

data class FansData(
    val creationTime: Long,
    val fansClubId: String,
    val focusId: String,
    val headPic: String,
    val name: String,
    val phone: String,
    val userId: String
)
