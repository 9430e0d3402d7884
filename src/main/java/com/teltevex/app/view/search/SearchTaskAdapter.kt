/*
 * Binds a paged list of SimpleTask items into item_home_task rows, with item changes compared by
 * SearchTaskDiffCallback. Each row shows the title, the price inside a fixed label, a type label
 * from TaskType.getLabel and the name. It also loads the avatar from API.getPicUrl through Glide
 * into a circular target. Row clicks go to the optional itemClick listener with the holder,
 * position and task.
 */
package com.teltevex.app.view.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class SearchTaskAdapter(private val context: Context) : PagedListAdapter<SimpleTask, AppViewHolder>(
    SearchTaskDiffCallback()
) {
    /**
     * Null by default, so clicks do nothing until it is set. It is read when the click happens, so
     * setting it later also covers rows that are already bound.
     */
    var itemClick:OnRVItemClickListener<SimpleTask>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_task, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // Throws if no item is loaded at this position, because getItem returns null for
        // placeholders.
        val task = getItem(position)!!
        holder.itemView.setOnClickListener{
            itemClick?.onItemClick(holder,position, task)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_iht_title).text = task.title
        holder.itemView.findViewById<TextView>(R.id.tv_iht_bounty).text = "赏${task.price}元"
        holder.itemView.findViewById<TextView>(R.id.tv_iht_tag1).text = TaskType.getLabel(task.type.toInt())
        holder.itemView.findViewById<TextView>(R.id.tv_iht_tag2).text = task.name

        // The request uses the row view's context.
        GlideApp.with(holder.itemView.context)
            .asBitmap()
            .load(API.getPicUrl(task.headPic))
            .into(GlideCircleImageTarget(holder.itemView.context, holder.itemView.findViewById(R.id.iv_iht_avatar)))
    }
}
