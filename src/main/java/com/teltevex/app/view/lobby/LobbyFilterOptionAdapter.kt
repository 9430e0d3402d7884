/*
 * A RecyclerView adapter that shows one list of filter option labels, either the sort list or the
 * type list, and reports taps on a row. Nothing shows until notifyLabel is called with 1 or 2.
 * Each bound row passes its position and option to itemClick, if one is set.
 */
package com.teltevex.app.view.lobby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.model.FilterOptionData
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class LobbyFilterOptionAdapter(private val context: Context) :
    RecyclerView.Adapter<AppViewHolder>() {
    private val labelSorts = FilterOptionData.SORT_DATA
    private val labelTypes = FilterOptionData.TYPE_DATA
    /**
     * Starts empty, so getItemCount is 0 until notifyLabel picks a list.
     */
    private var currentData: ArrayList<FilterOptionData> = arrayListOf()
    /**
     * Holds the last value passed to notifyLabel, even one that matched neither constant.
     */
    var type = -1
    var itemClick: OnRVItemClickListener<FilterOptionData>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val inflate = LayoutInflater.from(this.context).inflate(
            R.layout.item_lobby_filter_option,
            parent, false
        )
        return AppViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return currentData.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_ilfo_title)
        tvTitle.text = currentData[position].label
        holder.itemView.setOnClickListener {
            // The position is fixed when the row is bound; notifyLabel's full refresh rebinds
            // every row, so the listeners follow the new list.
            itemClick?.onItemClick(it, position, currentData[position])
        }
    }

    // Switches the shown options to the sort or type list; other values keep the current list
    fun notifyLabel(type: Int) {
        this.type = type
        if (type == FILTER_TYPE) {
            currentData = labelTypes
        } else if (type == FILTER_SORT) {
            currentData = labelSorts
        }
        // Runs even when type matched neither constant and the list did not change.
        notifyDataSetChanged()
    }

    companion object {
        const val FILTER_TYPE = 2
        const val FILTER_SORT = 1
    }

}
