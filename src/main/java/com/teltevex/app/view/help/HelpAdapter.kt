/*
 * Lists the static Help.DATA entries in a RecyclerView, showing each entry's title string
 * resource. Row taps go to the optional itemClick listener with the row view, position and entry.
 */
package com.teltevex.app.view.help

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.Help
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class HelpAdapter(private val context: Context) : RecyclerView.Adapter<AppViewHolder>() {

    var itemClick: OnRVItemClickListener<Help>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_help, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Rows come straight from the shared Help.DATA list, so the count and content change only
        // if that list does; the adapter has no setter.
        return Help.DATA.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val item = Help.DATA[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.tv_ih_title).setText(item.titleId)
            setOnClickListener { itemClick?.onItemClick(this, position, item) }
        }
    }
}
