/*
 * Pairs Feedback rows by feedbackId for DiffUtil; a paired row whose old and new objects are not
 * equal gets rebound.
 */
package com.teltevex.app.view.feedback

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.Feedback

class FeedbackDiffCallback : DiffUtil.ItemCallback<Feedback>() {
    override fun areItemsTheSame(oldItem: Feedback, newItem: Feedback) = oldItem.feedbackId == newItem.feedbackId
    override fun areContentsTheSame(oldItem: Feedback, newItem: Feedback) = oldItem == newItem
}
