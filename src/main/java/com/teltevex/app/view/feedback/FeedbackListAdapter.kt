/*
 * Binds paged feedback entries to rows built from the item layout, filling each row with a masked
 * phone, the content, a date-only creation time and the comment count. FeedbackDiffCallback lets
 * the paged list update only the rows that changed, and row clicks are forwarded to the optional
 * item listener.
 */
package com.teltevex.app.view.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.data.Feedback
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class FeedbackListAdapter(private val context: Context) :
    PagedListAdapter<Feedback, AppViewHolder>(
        FeedbackDiffCallback()
    ) {

    /**
     * When this is null, row clicks do nothing.
     */
    var itemClick: OnRVItemClickListener<Feedback>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false)
        return AppViewHolder(root)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The item at this position must already be loaded; a null placeholder here throws.
        val feedback = getItem(position)!!
        holder.itemView.apply {
            setOnClickListener {
                // The position and item are captured when the row is bound.
                itemClick?.onItemClick(holder, position, feedback)
            }
            findViewById<TextView>(R.id.tv_ifl_uid).apply {
                text = Utils.getHidePhoneStr(feedback.phone)
            }
            findViewById<TextView>(R.id.tv_ifl_content).apply {
                text = feedback.content
            }
            findViewById<TextView>(R.id.tv_ifl_time).apply {
                // The creation time is turned into a string and formatted with the "yyyy-MM-dd"
                // pattern, so the time of day is dropped.
                text = Utils.formatTime(feedback.createTime.toString(), "yyyy-MM-dd")
            }
            findViewById<TextView>(R.id.tv_ifl_views).apply {
                text = feedback.commentNum.toString()
            }
        }

    }

}
