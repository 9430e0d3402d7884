/*
 * Pairs SimpleTask rows by taskId for DiffUtil, and rebinds a paired row only when old and new are
 * not equal.
 */
package com.teltevex.app.view.lobby

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.SimpleTask

class SimpleTaskDiffCallback : DiffUtil.ItemCallback<SimpleTask>() {
    override fun areItemsTheSame(oldItem: SimpleTask, newItem: SimpleTask) = oldItem.taskId == newItem.taskId
    override fun areContentsTheSame(oldItem: SimpleTask, newItem: SimpleTask) = oldItem == newItem
}
