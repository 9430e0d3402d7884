/*
 * Lets DiffUtil treat two ADTask rows as one item when taskId matches, and unchanged when they are
 * equal.
 */
package com.teltevex.app.view.browse

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.ADTask

class ADTaskDiffCallback : DiffUtil.ItemCallback<ADTask>() {
    override fun areItemsTheSame(oldItem: ADTask, newItem: ADTask) = oldItem.taskId == newItem.taskId
    override fun areContentsTheSame(oldItem: ADTask, newItem: ADTask) = oldItem == newItem
}
