/*
 * Binds blacklist entries to item_blacklist rows, one row per entry. Setting data redraws every
 * row. Each row shows a masked phone number, the punishment, the reason and the recovery time, or
 * a permanent-ban label when that time is zero.
 */
package com.teltevex.app.view.personal.blacklist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.Blacklist
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import kotlinx.android.synthetic.main.item_blacklist.view.*

class BlackListAdapter(private val context: Context): RecyclerView.Adapter<AppViewHolder>() {

    // A null list shows zero rows, because getItemCount falls back to 0.
    var data: List<Blacklist>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // Rows are only requested while data is non-null, because the count is 0 otherwise.
        val item = data!![position]

        holder.itemView.apply {
            tv_ib_phone.text = Utils.getHidePhoneStr(item.illegalUser)
            tv_ib_punish.text = item.punish
            tv_ib_reason.text = item.illegal
            // A recoverTime of 0 means a permanent ban; any other value is formatted, and its
            // space becomes a newline so the date and time sit on two lines.
            tv_ib_recover.text = if (item.recoverTime == 0L) "永久封号"
                else Utils.formatTime(item.recoverTime.toString()).replace(" ", "\n")
        }
    }

}
