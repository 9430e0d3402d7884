/*
 * DiffUtil pairs FeedbackComment rows by feedbackCommentId and runs the equality check only on
 * such pairs, rebinding a row when equals returns false.
 */
package com.teltevex.app.view.feedback

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.FeedbackComment

class FeedbackCommentDiffCallback : DiffUtil.ItemCallback<FeedbackComment>() {
    override fun areItemsTheSame(oldItem: FeedbackComment, newItem: FeedbackComment) = oldItem.feedbackCommentId == newItem.feedbackCommentId
    override fun areContentsTheSame(oldItem: FeedbackComment, newItem: FeedbackComment) = oldItem == newItem
}
