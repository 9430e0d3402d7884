/*
 * Shows paged task comments in item_task_comment rows, with changes compared by
 * CommentDiffCallback. Each row shows the phone masked by Utils.getHidePhoneStr, the creation time
 * from Utils.formatTime, the content and an evaluation label coloured by type. It also shows a
 * circular avatar loaded through Glide. When getItem returns null, the row's views are left
 * untouched.
 */
package com.teltevex.app.view.task

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.TaskComment
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class TaskCommentAdapter(private val context: Context) : PagedListAdapter<TaskComment, AppViewHolder>(
    CommentDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_task_comment, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val taskComment = getItem(position)
        if (taskComment != null) {

            holder.itemView.findViewById<TextView>(R.id.tv_itc_uid).text = Utils.getHidePhoneStr(taskComment.phone)
            holder.itemView.findViewById<TextView>(R.id.tv_itc_time)
                .text = Utils.formatTime(taskComment.createTime)
            holder.itemView.findViewById<TextView>(R.id.tv_itc_comment).text = taskComment.content

            // [label, color] for the evaluation type
            val c: Array<String?>
            // Type codes 0, 1 and 2 each select their own label and colour. Any other code, for
            // example 5, gives an empty label in black, so the evaluation view still receives a
            // colour.
            when (taskComment.type.toInt()) {
                0 -> c = arrayOf("好评（信誉+1）", "#FC6C1D")
                1 -> c = arrayOf("中评（信誉+0）", "#666666")
                2 -> c = arrayOf("差评（信誉-2）", "#E40404")
                else -> c = arrayOf("", "#000000")
            }
            // Color.parseColor throws on a string it cannot parse, so every branch above must
            // supply a #RRGGBB value.
            holder.itemView.findViewById<TextView>(R.id.tv_itc_evaluation).setTextColor(Color.parseColor(c[1]))
            holder.itemView.findViewById<TextView>(R.id.tv_itc_evaluation).text = c[0]

            val picUrl = API.getPicUrl(taskComment.headPic)
            // Unlike the search adapter, this request uses the adapter's context rather than the
            // row view's context.
            GlideApp.with(context)
                .asBitmap()
                .load(picUrl)
                .into(GlideCircleImageTarget(context, holder.itemView.findViewById(R.id.iv_itc_avatar)))
        }
    }

}
