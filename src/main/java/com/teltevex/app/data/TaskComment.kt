/*
 * Holds one comment on a task with its author's details; the companion names the rating codes that
 * type carries as text.
 */
package com.teltevex.app.data

data class TaskComment(
    val content: String,
    val createTime: String,
    val headPic: String,
    val phone: String,
    val taskCommentId: String,
    val taskId: String,
    val type: String, //0好评 1中评 2差评
    val userId: String,
    val username: String
) {
    /**
     * These codes are Int while type is a String, so a comparison needs converting type first.
     */
    companion object {
        const val TYPE_GOOD = 0
        const val TYPE_NEUTRAL = 1
        const val TYPE_BAD = 2
    }
}
