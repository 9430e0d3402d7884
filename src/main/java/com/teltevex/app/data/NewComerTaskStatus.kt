package com.teltevex.app.data

/**
 * New-comer task progress; each flag is "1" once its reward has been taken, and the counts are the
 * shares and finished tasks so far.
 */
data class NewComerTaskStatus(
    val share1: String?,
    val task1: String?,
    val task5: String?,
    val task8: String?,
    val shareCount: Int?,
    val taskCount: Int?
)
