package com.teltevex.app.data

/**
 * One red-pack entry: the task it belongs to and the phone of the user who posted it.
 */
data class RedPackData(
    val phone: String?,
    val taskId: String
)
