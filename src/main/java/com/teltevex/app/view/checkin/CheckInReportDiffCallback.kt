/*
 * Lets DiffUtil match MyCheckInState rows by combatId, and redraw a matched row only when the old
 * and new objects are not equal.
 */
package com.teltevex.app.view.checkin

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.MyCheckInState

class CheckInReportDiffCallback : DiffUtil.ItemCallback<MyCheckInState>() {
    override fun areItemsTheSame(oldItem: MyCheckInState, newItem: MyCheckInState) = oldItem.combatId == newItem.combatId
    override fun areContentsTheSame(oldItem: MyCheckInState, newItem: MyCheckInState) = oldItem == newItem
}
