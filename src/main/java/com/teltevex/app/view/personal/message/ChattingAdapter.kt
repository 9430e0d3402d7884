/*
 * Renders a paged list of chat messages as two kinds of rows, one for messages whose sender id
 * matches the signed-in user's id and one for everyone else. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder asks for the kind again so
 * it fills only the views with that layout's ids. Items arrive through PagedListAdapter, so the
 * list is swapped with submitList and compared with ConversationDiffCallback.
 */
package com.teltevex.app.view.personal.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.Message
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

/**
 * The context is used for inflating rows; binding uses each row view's own context for Glide.
 */
class ChattingAdapter(private val context: Context) :
    PagedListAdapter<Message, AppViewHolder>(ConversationDiffCallback()) {
    /**
     * The two values are the only view types getItemViewType returns, and both row kinds share one
     * AppViewHolder class.
     */
    companion object {
        private const val TYPE_LEFT = 1
        private const val TYPE_RIGHT = 2
    }

    /**
     * Rows differ only in the layout that is inflated. Any view type other than TYPE_RIGHT,
     * including an unexpected one, falls back to the left layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val itemView: View?
        val viewHolder: AppViewHolder
        when (viewType) {
            TYPE_LEFT -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_chat_left, parent, false)
                viewHolder = AppViewHolder(itemView)
            }
            TYPE_RIGHT -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_chat_right, parent, false)
                viewHolder = AppViewHolder(itemView)
            }
            else -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_chat_left, parent, false)
                viewHolder = AppViewHolder(itemView)
            }

        }
        return viewHolder
    }

    /**
     * The item at the position must already be loaded, because the !! throws on a null item. For
     * example, a message whose userId equals Configuration.user_id gets TYPE_RIGHT and every other
     * sender gets TYPE_LEFT.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)!!.userId) {
            Configuration.user_id -> TYPE_RIGHT
            else -> TYPE_LEFT
        }
    }

    /**
     * Each row is bound through findViewById on every call, and the result of getItemViewType
     * decides whether the icl or the icr ids are used.
     */
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val message = getItem(position)!!
        holder.itemView.apply {
            when (getItemViewType(position)) {
                TYPE_LEFT -> {
                    // The avatar is loaded as a bitmap into a circular target. If the load fails,
                    // the app logo is shown instead.
                    GlideApp.with(this.context)
                        .asBitmap()
                        .load(API.getPicUrl(message.headPic))
                        .error(R.mipmap.ic_logo)
                        .into(
                            GlideCircleImageTarget(
                                this.context,
                                this.findViewById(R.id.iv_icl_avatar)
                            )
                        )
                    // Only left rows show a sender label, and it is set to the raw userId.
                    this.findViewById<TextView>(R.id.tv_icl_userName).text = message.userId
                    // createTime is turned into a string before formatting, so whatever toString
                    // gives is what Utils.formatTime receives.
                    this.findViewById<TextView>(R.id.tv_icl_time).text =
                        Utils.formatTime(message.createTime.toString(), "yyyy-MM-dd HH:mm")
                    // A null or empty content hides the text view. A non-empty content shows it.
                    this.findViewById<TextView>(R.id.tv_icl_content).visibility =
                        if (message.content?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    this.findViewById<TextView>(R.id.tv_icl_content).text = message.content
                    // The photo view is hidden when pic is null or empty, yet the Glide load below
                    // is still issued for that value.
                    this.findViewById<ImageView>(R.id.iv_icl_photo).visibility =
                        if (message.pic?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    GlideApp.with(this.context).load(API.getPicUrl(message.pic))
                        .into(this.findViewById(R.id.iv_icl_photo))
                }
                TYPE_RIGHT -> {
                    GlideApp.with(this.context)
                        .asBitmap()
                        .load(API.getPicUrl(message.headPic))
                        .error(R.mipmap.ic_logo)
                        .into(
                            GlideCircleImageTarget(
                                this.context,
                                this.findViewById(R.id.iv_icr_avatar)
                            )
                        )
                    // Right rows follow the same steps as left rows but have no sender label.
                    this.findViewById<TextView>(R.id.tv_icr_time).text =
                        Utils.formatTime(message.createTime.toString(), "yyyy-MM-dd HH:mm")
                    this.findViewById<TextView>(R.id.tv_icr_content).visibility =
                        if (message.content?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    this.findViewById<TextView>(R.id.tv_icr_content).text = message.content
                    this.findViewById<ImageView>(R.id.iv_icr_photo).visibility =
                        if (message.pic?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    GlideApp.with(this.context).load(API.getPicUrl(message.pic))
                        .into(this.findViewById(R.id.iv_icr_photo))
                }
            }
        }
    }
}
