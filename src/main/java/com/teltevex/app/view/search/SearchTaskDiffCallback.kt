/*
 * Pairs SimpleTask search results by taskId for DiffUtil; a paired row is rebound when old and new
 * are unequal.
 */
package com.teltevex.app.view.search

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.SimpleTask

class SearchTaskDiffCallback : DiffUtil.ItemCallback<SimpleTask>() {
    override fun areItemsTheSame(oldItem: SimpleTask, newItem: SimpleTask) = oldItem.taskId == newItem.taskId
    override fun areContentsTheSame(oldItem: SimpleTask, newItem: SimpleTask) = oldItem == newItem
}
