/*
 * Backs a popup list of time-limit choices: setData picks one of two fixed option arrays by type
 * and refreshes the list, each row shows an option's label, and a tap hands the row's position and
 * TimeOption to listener. The arrays live in the companion, so every adapter instance shows the
 * same entries. setData must run before the list is measured, because datas starts uninitialized.
 */
package com.teltevex.app.view.posttask

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class PopupOptionsAdapter(private val context: Context) :
    RecyclerView.Adapter<AppViewHolder>() {
    companion object {
        const val TYPE_COMMIT = 0x11
        const val TYPE_REVIEW = 0x12
        /**
         * hourTime holds each choice's length in hours, e.g. 24 for the second commit entry and
         * 120 for the last entry of either list.
         */
        private val commitOptions = arrayOf(
            TimeOption("1小时", 1),
            TimeOption("6小时", 6),
            TimeOption("1天", 24),
            TimeOption("3天", 72),
            TimeOption("5天", 120),
        )
        private val reviewOptions = arrayOf(
            TimeOption("3小时", 3),
            TimeOption("1天", 24),
            TimeOption("2天", 48),
            TimeOption("3天", 72),
            TimeOption("5天", 120),
        )
    }

    private var type = -1
    var listener: OnRVItemClickListener<TimeOption>? = null
    private lateinit var datas: Array<TimeOption>
    fun setData(type: Int) {
        this.type = type
        // Any type other than TYPE_COMMIT selects the review options, including the initial -1.
        this.datas = if (type == TYPE_COMMIT) commitOptions else reviewOptions
        notifyDataSetChanged()
    }

    data class TimeOption(val label: String, val hourTime: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout
                    .item_popup_selection_option, parent, false
            )
        )

    /**
     * Reads the lateinit datas, so a call before setData throws.
     */
    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The lambda keeps the position it was bound with and reports the option at that index.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, position, datas[position])
        }
        holder.itemView.findViewById<TextView>(R.id.tv_ipso_content)
            .setText(datas[position].label)
    }

}
