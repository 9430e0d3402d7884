/*
 * Data holder pairing string-typed counts with a Double money amount.
 */
package com.teltevex.app.data

data class CheckInStatistics(
    val clockNum: String,
    val createTime: Long,
    val money: Double,
    val signNum: String,
    val signToClockId: String
)
