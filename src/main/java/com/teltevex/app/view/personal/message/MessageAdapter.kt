/*
 * Inflates an item_message row for each paged Message, fills in the avatar, the other user's id,
 * the time and the text, and starts the chat screen for that user on tap; ConversationDiffCallback
 * matches rows as pages load.
 */
package com.teltevex.app.view.personal.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.Message
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

/**
 * Paged list of the user's messages; the other user of a message is its sender, or its receiver
 * when the user sent it.
 */
class MessageAdapter(private val context: Context) :
    PagedListAdapter<Message, AppViewHolder>(ConversationDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // getItem returns null for a placeholder position, so the !! needs a paged list without
        // placeholders.
        val message = getItem(position)!!
        // For example, with Configuration.user_id "u1", a message whose userId is "u1" yields its
        // messageUserId, while one whose userId is "u2" yields "u2".
        val otherUserId =
            if (message.userId == Configuration.user_id) message.messageUserId else message.userId
        with(holder.itemView) {
            // The avatar is loaded as a bitmap into a circular target, and the logo is shown when
            // loading fails.
            GlideApp.with(this.context)
                .asBitmap()
                .load(API.getPicUrl(message.headPic))
                .error(R.mipmap.ic_logo)
                .into(GlideCircleImageTarget(this.context, this.findViewById(R.id.iv_im_avatar)))
            // The name view receives the id string, not a name.
            this.findViewById<TextView>(R.id.tv_im_userName).text = otherUserId
            this.findViewById<TextView>(R.id.tv_im_time).text =
                Utils.formatTime(message.createTime, "yyyy-MM-dd HH:mm")
            this.findViewById<TextView>(R.id.tv_im_content).text = message.content
            // ChattingFragment draws its own bar, so the host's bar is hidden.
            setOnClickListener {
                context.startActivity(
                    FragmentFactory.createBasicActivityIntent(context, FragmentFactory.CHATTING_FRAGMENT, Bundle().apply {
                        // The chat screen receives only the other user's id.
                        putString(ChattingFragment.KEY_MESSAGE_USER_ID, otherUserId)
                    }, actionBarVisible = false)
                )
            }
        }
    }
}
