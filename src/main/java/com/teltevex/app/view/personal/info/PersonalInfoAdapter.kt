/*
 * Feeds a RecyclerView from one of two lists, chosen by the type given to the constructor: task
 * rows or fan rows. Assigning either list property replaces the data and rebinds the whole list
 * through notifyDataSetChanged. onCreateViewHolder, getItemCount and onBindViewHolder all branch
 * on that same type, so the list that matches it must be the one set, and the other list is
 * ignored. Taps on the button of a fan row go to focusClick or unFocusClick, which callers assign.
 */
package com.teltevex.app.view.personal.info

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.FansData
import com.teltevex.app.data.TaskX
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

// type 1 lists tasks; any other type lists fans, where 2 shows a follow button and 3 an unfollow button
class PersonalInfoAdapter(private val context: Context, val type: Int) :
    RecyclerView.Adapter<AppViewHolder>() {
    /**
     * Read only when type is TYPE_TASK; a null list counts as zero rows.
     */
    var taskData: List<TaskX>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var fansData: ArrayList<FansData>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * May stay null, in which case a tap on the button does nothing.
     */
    var focusClick: OnRVItemClickListener<FansData>? = null
    var unFocusClick: OnRVItemClickListener<FansData>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return if (type == PersonalInfoListFragment.TYPE_TASK)
            AppViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_lobby_task, parent, false)
            )
        else
            AppViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_fans_follows, parent, false)
            )
    }

    override fun getItemCount(): Int {
        // Counts only the list for this adapter's type, so a null list gives 0 rows and
        // onBindViewHolder is never called to reach its !! on that list.
        return if (type == PersonalInfoListFragment.TYPE_TASK) taskData?.size ?: 0 else fansData?.size ?: 0
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val itemView = holder.itemView
        if (type == PersonalInfoListFragment.TYPE_TASK) {
            // Assumed non-null because getItemCount just reported a positive size from this same
            // list.
            val task = taskData!![position]
            itemView.findViewById<TextView>(R.id.tv_ilt_title).text = task.title
            itemView.findViewById<TextView>(R.id.tv_ilt_tag2).text = task.name
            // A null task.type leaves the tag text null, which empties the label; otherwise the
            // value goes through toInt before the label lookup.
            itemView.findViewById<TextView>(R.id.tv_ilt_tag1).text =
                task.type?.let { TaskType.getLabel(it.toInt()) }
            GlideApp.with(itemView.context)
                .asBitmap()
                .load(API.getPicUrl(task.headPic))
                .into(GlideCircleImageTarget(itemView.context, itemView.findViewById(R.id.iv_ilt_avatar)))
        } else {
            val fansData = fansData!![position]
            itemView.findViewById<TextView>(R.id.tv_iff_uid).text = fansData.name
            itemView.findViewById<TextView>(R.id.tv_iff_time).text =
                Utils.formatTime(fansData.creationTime.toString(), "yyyy-MM-dd")
            GlideApp.with(itemView.context).asBitmap().load(
                API.getPicUrl(fansData.headPic)
            ).into(GlideCircleImageTarget(itemView.context, itemView.findViewById(R.id.iv_iff_avatar)))
            // For these two types the button's text and listener are set again on every bind, so a
            // recycled row takes the action of the item now bound to it.
            when (type) {
                PersonalInfoListFragment.TYPE_FANS -> {
                    itemView.findViewById<TextView>(R.id.tv_iff_btn).text = "+关注"
                    itemView.findViewById<TextView>(R.id.tv_iff_btn).setOnClickListener {
                        // The listener receives the holder, the position captured when this row
                        // was bound and that row's fan record.
                        focusClick?.onItemClick(holder, position, fansData)
                    }
                }

                PersonalInfoListFragment.TYPE_FOLLOW -> {
                    itemView.findViewById<TextView>(R.id.tv_iff_btn).text = "取消关注"
                    itemView.findViewById<TextView>(R.id.tv_iff_btn).setOnClickListener {
                        unFocusClick?.onItemClick(holder, position, fansData)
                    }
                }

            }

        }
    }
}
