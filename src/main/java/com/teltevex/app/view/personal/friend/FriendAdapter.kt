/*
 * Shows each paged friend record as a row of the item_fans_follows layout: a circular avatar, the
 * name and the creation date, with the row button hidden. FriendDiffCallback lets the adapter diff
 * each newly submitted paged list, so only rows that changed are rebound.
 */
package com.teltevex.app.view.personal.friend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.FriendData
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import kotlinx.android.synthetic.main.item_fans_follows.view.*

class FriendAdapter(private val context: Context) :
    PagedListAdapter<FriendData, AppViewHolder>(FriendDiffCallback()) {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only so the layout params resolve.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_fans_follows, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val itemData = getItem(position)!!

        holder.itemView
            .run {
                // The avatar URL is built only when headPic is non-null; otherwise Glide gets a
                // null model.
                GlideApp
                    .with(context)
                    .asBitmap()
                    .load(itemData.headPic?.run {
                        API.getPicUrl(
                            this
                        )
                    })
                    .into(
                        GlideCircleImageTarget(
                            context,
                            iv_iff_avatar
                        )
                    )

                tv_iff_uid.text = itemData.name

                // Only the date is shown, formatted with the year-month-day pattern.
                tv_iff_time.text = Utils.formatTime(itemData.creationTime, "yyyy-MM-dd")

                // This is set on every bind because rows are recycled, so the button stays hidden
                // on reused views too.
                tv_iff_btn.visibility = View.GONE
            }
    }

}
