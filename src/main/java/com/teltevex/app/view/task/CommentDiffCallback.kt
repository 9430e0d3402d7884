/*
 * Pairs TaskComment rows by taskCommentId for DiffUtil; equality of the whole objects decides
 * whether a paired row is rebound.
 */
package com.teltevex.app.view.task

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.TaskComment

class CommentDiffCallback : DiffUtil.ItemCallback<TaskComment>() {
    override fun areItemsTheSame(oldItem: TaskComment, newItem: TaskComment) = oldItem.taskCommentId == newItem.taskCommentId
    override fun areContentsTheSame(oldItem: TaskComment, newItem: TaskComment) = oldItem == newItem
}
