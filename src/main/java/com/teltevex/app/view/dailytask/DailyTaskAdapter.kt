/*
 * Binds paged daily-task records to list rows, deriving each row's progress bar, title, reward
 * text and action button from the task's state and its done/total counts. onBindViewHolder
 * rebuilds every view attribute from local defaults on each bind, and taps on an enabled button
 * are passed to onClickListener.
 */
package com.teltevex.app.view.dailytask

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.paging.PagedListAdapter

import com.teltevex.app.R
import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class DailyTaskAdapter(private val context: Context) :
    PagedListAdapter<DailyTaskData, AppViewHolder>(DailyTaskDiffCallback()) {

    /**
     * Optional; while null, taps on the action button do nothing.
     */
    var onClickListener: OnRVItemClickListener<DailyTaskData>? = null

    /**
     * Inflates against the parent to get its layout params but does not attach, because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_daily_task, parent, false)
        )

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The !! assumes the paged list has a loaded item at this position; a null item throws
        // here.
        val task = getItem(position)!!

        holder.itemView.run {
            // Rows are recycled, so every attribute is reset from these defaults on each bind. A
            // null or unlisted state keeps them: button shown, enabled, default label, filled
            // background, progress hidden.
            var actionTextColor = Color.parseColor("#ffffff")
            var actionEnable = true
            var showAction = true
            var showProgress = false
            var actionText = "领取任务"
            var actionBg = R.drawable.primary_bg_radius36
            // State 0 shows the progress; states 1 and 2 hide the action button
            when (task.state?.toInt()) {
                0 -> {
                    actionText = "领取奖励"
                    showProgress = true
                    // The percentage is truncated: 3 of 5 gives 60 and 2 of 3 gives 66. A null
                    // doneSum counts as 0 and a null taskSum as 1.
                    val progress = ((task.doneSum?.toDouble() ?: 0.0) / (task.taskSum?.toDouble() ?: 1.0) * 100).toInt()
                    val pb = findViewById<ProgressBar>(R.id.pb_idt_task)
                    pb.progress = progress
                    val tv = findViewById<TextView>(R.id.tv_idt_progress)
                    tv.text = "${task.doneSum}/${task.taskSum}"
                    // Only exactly 100 keeps the reward label and filled background; any other
                    // value gives orange text, the outlined background, the unfinished label and a
                    // disabled tap.
                    if (progress != 100) {
                        actionTextColor = Color.parseColor("#F58309")
                        actionEnable = false
                        actionText = "未完成"
                    }
                    actionBg = if (progress == 100) {
                        R.drawable.primary_bg_radius36
                    } else {
                        R.drawable.primary_stroke_bg_radius36
                    }
                }
                1, 2 -> {
                    showAction = false
                }
            }

            findViewById<TextView>(R.id.btn_idt_action).isEnabled = true
            findViewById<TextView>(R.id.btn_idt_action).visibility =
                if (showAction) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.btn_idt_action).text = actionText
            findViewById<TextView>(R.id.btn_idt_action).setBackgroundResource(actionBg)
            findViewById<TextView>(R.id.btn_idt_action).setTextColor(actionTextColor)
            findViewById<Group>(R.id.group_idt_progress).visibility =
                if (showProgress) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_idt_title).text = task.title
            findViewById<TextView>(R.id.tv_idt_content).text = "奖励${task.commission}元"

            // The listener is replaced on every bind and captures this bind's actionEnable,
            // position and task, so a recycled row never reports the task it showed before.
            findViewById<TextView>(R.id.btn_idt_action)
                .setOnClickListener {
                    if (actionEnable) {
                        onClickListener?.onItemClick(holder, position, task)
                    }
                }
        }
    }
}
