/*
 * Pairs RedPackData rows by taskId for DiffUtil; a paired row is rebound only when equals finds
 * the objects differ.
 */
package com.teltevex.app.view.redpack

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.RedPackData

class RedPackDiffCallback : DiffUtil.ItemCallback<RedPackData>() {
    override fun areItemsTheSame(oldItem: RedPackData, newItem: RedPackData) = oldItem.taskId == newItem.taskId
    override fun areContentsTheSame(oldItem: RedPackData, newItem: RedPackData) = oldItem == newItem
}
