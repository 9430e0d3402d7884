/*
 * Plain class, not a data class, so equals compares identity rather than fields.
 */
package com.teltevex.app.data

class Blacklist(
    val blackListId: String,
    val createTime: Long,
    val illegal: String,
    val illegalUser: String,
    val punish: String,
    val recoverTime: Long,
    val userId: String
)
