/*
 * Holds one feedback post with its author's details, its text, and read and comment counts.
 */
package com.teltevex.app.data

data class Feedback(
    val commentNum: Int,
    val content: String,
    val createTime: Long,
    val feedbackId: String,
    val headPic: String,
    val phone: String,
    val readNum: Int,
    val userId: String
)
