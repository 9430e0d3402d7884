/*
 * Shows paged withdrawal records as rows of date, amount and state text.
 * WithdrawRecordDiffCallback lets PagedListAdapter work out which rows changed when a new page
 * list arrives, and each row is inflated once and rebound as it scrolls.
 */
package com.teltevex.app.view.personal.withdrawrecord

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import com.teltevex.app.R
import com.teltevex.app.data.WithdrawRecordData
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class WithdrawRecordAdapter(private val context: Context): PagedListAdapter<WithdrawRecordData,AppViewHolder>(WithdrawRecordDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // Inflated with the constructor's context and attachToRoot false, since the RecyclerView
        // attaches the row.
        val view = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // Assumes the item is loaded: a null item at this position throws.
        getItem(position)!!.let {data ->
            with(holder.itemView){
                // Only the date part of creationTime is shown.
                findViewById<TextView>(R.id.tv_iwr_time).text = Utils.formatTime(data.creationTime, "yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_iwr_value).text = "${data.money}元"
                findViewById<TextView>(R.id.tv_iwr_status).text = WithdrawRecordData.getStateStr(data.state)
            }
        }
    }
}
