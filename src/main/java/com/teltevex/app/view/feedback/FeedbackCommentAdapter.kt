/*
 * Binds paged FeedbackComment items to rows of the item_feedback_comment layout, compared through
 * FeedbackCommentDiffCallback. Each row shows the commenter's phone with Utils.getHidePhoneStr
 * applied, the content, the formatted creation time and a circular avatar.
 */
package com.teltevex.app.view.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.FeedbackComment
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

import kotlinx.android.synthetic.main.item_feedback_comment.view.*

class FeedbackCommentAdapter(private val context: Context) :
    PagedListAdapter<FeedbackComment, AppViewHolder>(FeedbackCommentDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_feedback_comment, parent, false)
        )

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // Assumes the paged list holds a loaded item at this position; a null placeholder would
        // make the non-null assertion throw.
        val feedbackComment = getItem(position)!!
        // 填充
        holder.itemView.apply {
            tv_ifc_phone.text = Utils.getHidePhoneStr(feedbackComment.phone)
            tv_ifc_content.text = feedbackComment.content
            tv_ifc_time.text = Utils.formatTime(feedbackComment.createTime.toString())
            // The avatar is loaded as a bitmap and handed to GlideCircleImageTarget, which draws
            // it into iv_ifc_avatar.
            GlideApp.with(context)
                .asBitmap()
                .load(API.getPicUrl(feedbackComment.headPic))
                .into(GlideCircleImageTarget(context, iv_ifc_avatar))
        }
    }
}
