/*
 * DiffUtil matches DailyTaskData rows by dailyTaskId, and rebinds a matched row only when equals
 * reports a change between old and new.
 */
package com.teltevex.app.view.dailytask

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.DailyTaskData

class DailyTaskDiffCallback : DiffUtil.ItemCallback<DailyTaskData>() {
    override fun areItemsTheSame(oldItem: DailyTaskData, newItem: DailyTaskData) = oldItem.dailyTaskId == newItem.dailyTaskId
    override fun areContentsTheSame(oldItem: DailyTaskData, newItem: DailyTaskData) = oldItem == newItem
}
