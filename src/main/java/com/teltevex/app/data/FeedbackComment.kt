/*
 * Holds one comment posted on a feedback entry, with the author's details and creation time.
 */
package com.teltevex.app.data

data class FeedbackComment(
    val content: String,
    val createTime: Long,
    val feedbackCommentId: String,
    val feedbackId: String,
    val headPic: String,
    val phone: String,
    val userId: String
)
