package com.teltevex.app.view.personal.withdrawrecord

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.WithdrawRecordData

/**
 * Rows are the same item when their withdrawId matches; contents are compared field by field.
 */
class WithdrawRecordDiffCallback : DiffUtil.ItemCallback<WithdrawRecordData>() {
    override fun areItemsTheSame(oldItem: WithdrawRecordData, newItem: WithdrawRecordData) =
        oldItem.withdrawId == newItem.withdrawId

    override fun areContentsTheSame(oldItem: WithdrawRecordData, newItem: WithdrawRecordData) =
        oldItem == newItem
}
