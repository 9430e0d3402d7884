/*
 * Holds one friend record, in which only headPic and type may be null.
 */
package com.teltevex.app.data

data class FriendData(
    val creationTime: Long,
    val friendId: String,
    val headPic: String?,
    val name: String,
    val phone: String,
    val type: String?,
    val useUserId: String,
    val userId: String
)
