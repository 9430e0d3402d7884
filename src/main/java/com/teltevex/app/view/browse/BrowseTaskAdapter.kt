/*
 * Turns a paged list of ADTask items into list rows. Each row shows a title, content, a count and
 * a circular avatar. PagedListAdapter uses ADTaskDiffCallback to decide which rows change when a
 * new list is submitted. The owning screen sets itemClickListener so that it receives row clicks.
 */
package com.teltevex.app.view.browse

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ADTask
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class BrowseTaskAdapter(
    private val context: Context
) : PagedListAdapter<ADTask, AppViewHolder>(ADTaskDiffCallback()) {

    var itemClickListener: OnRVItemClickListener<ADTask>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_browse_task, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // This expects no null placeholder at this position, because a null item throws here.
        val item = getItem(position)!!
        // The listener is replaced on every bind, so a recycled view reports the row it currently
        // shows along with the position and item captured at bind time.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(holder, position, item)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_ibt_title).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tv_ibt_content).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tv_ibt_quota).text = item.surplusNum?.toString()
        // Tasks not yet browsed are shown in black, browsed ones in gray
        if (item.aBrowse.isNullOrEmpty()) {
            // Both branches set a color because row views are recycled, so a reused row would
            // otherwise keep the previous row's color.
            holder.itemView.findViewById<TextView>(R.id.tv_ibt_title).setTextColor(Color.BLACK)
            holder.itemView.findViewById<TextView>(R.id.tv_ibt_content).setTextColor(Color.BLACK)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_ibt_title).setTextColor(Color.GRAY)
            holder.itemView.findViewById<TextView>(R.id.tv_ibt_content).setTextColor(Color.GRAY)
        }
        // Backslashes are stripped from headPic before API.getPicUrl builds the address, and a
        // null headPic is passed on as null.
        GlideApp.with(holder.itemView.context)
            .asBitmap()
            .load(API.getPicUrl(item.headPic?.replace("\\", "")))
            .into(GlideCircleImageTarget(holder.itemView.context, holder.itemView.findViewById<ImageView>(R.id.iv_ibt_avatar)))
    }

}
