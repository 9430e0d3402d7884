/*
 * Shows a fixed list of four newcomer reward tasks and sends each button tap either to a screen
 * where the task can be done or to a view-model call that claims the reward. Progress arrives
 * through newComerTaskStatus, whose setter copies finish flags and counts into the shared task
 * array and refreshes the list. onBindViewHolder builds the button label from those values. Each
 * task's action compares count with targetCount to choose between navigating and calling back with
 * its type code, and the callback maps that code to a TaskViewModel update.
 */
package com.teltevex.app.view.newcomer

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.data.NewComerTaskStatus
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.promotion.PromotionActivity
import com.teltevex.app.viewmodels.task.TaskViewModel

/**
 * 新人任务适配器
 */
class NewComerTaskAdapter(private val context: Activity, private val taskViewModel: TaskViewModel) :
    RecyclerView.Adapter<AppViewHolder>() {

    /**
     * One task row. The action receives the host activity, current count, target and a claim
     * callback, and calls the callback only when the target is reached.
     */
    data class NewComerTask(
        val title: String,
        val content: String,
        val contentIcon: Int,
        val actionText: String,
        val targetCount: Int, //结束操作的前提要求次数
        var action: (Activity, count: Int, targetCount: Int, (Int) -> Unit) -> Unit = { _,_,_,_ -> }
    ) {
        // Codes passed by each action to its claim callback and matched in onBindViewHolder to
        // pick the view-model update.
        companion object {
            const val TYPE_SHARE: Int = 18;
            const val TYPE_TASK_1: Int = 19;
            const val TYPE_TASK_5: Int = 20;
            const val TYPE_TASK_8: Int = 21;
        }

        // Declared in the body rather than the constructor, so they are left out of equals,
        // hashCode and copy. The newComerTaskStatus setter writes them.
        var count: Int = 0
        var isFinish: Boolean = false
    }

    companion object {
        /**
         * Lives in the companion, so every adapter instance reads and mutates the same array.
         * Positions 0 to 3 must match the indices used in the newComerTaskStatus setter.
         */
        private val tasks = arrayOf(
            NewComerTask(
                "完成一次分享",
                "现金奖励+0.1元",
                R.mipmap.ic_redpack,
                "去分享",
                1,
                action = { it, count, targetCount, callback ->
                    if (count >= targetCount) {
                        // For example, with a shareCount of 1 and a target of 1, the tap claims
                        // the reward instead of opening the share screen.
                        callback(NewComerTask.TYPE_SHARE)
                    } else {
                        it.startActivity(Intent(it, PromotionActivity::class.java))
                        // Only the share task finishes the current activity after navigating away.
                        it.finish()
                    }
                }),
            NewComerTask(
                "完成1个任务",
                "现金奖励+1元",
                R.mipmap.ic_coins,
                "去完成",
                1,
                action = { it, count, targetCount, callback ->
                    if (count >= targetCount) {
                        callback(NewComerTask.TYPE_TASK_1)
                    } else {
                        // The task-count rows open MainActivity with tabIndex 1 and leave the
                        // current activity running.
                        val intent = Intent(it, MainActivity::class.java)
                        intent.putExtra("tabIndex", 1)
                        it.startActivity(intent)
                    }
                }),
            NewComerTask(
                "完成5个任务",
                "现金奖励+1元",
                R.mipmap.ic_coins,
                "去完成",
                5,
                action = { it, count, targetCount, callback ->
                    if (count >= targetCount) {
                        callback(NewComerTask.TYPE_TASK_5)
                    } else {
                        val intent = Intent(it, MainActivity::class.java)
                        intent.putExtra("tabIndex", 1)
                        it.startActivity(intent)
                    }
                }),
            NewComerTask(
                "完成8个任务",
                "现金奖励+2元",
                R.mipmap.ic_lottery,
                "去完成",
                8,
                action = { it, count, targetCount, callback ->
                    if (count >= targetCount) {
                        callback(NewComerTask.TYPE_TASK_8)
                    } else {
                        val intent = Intent(it, MainActivity::class.java)
                        intent.putExtra("tabIndex", 1)
                        it.startActivity(intent)
                    }
                })
        )
    }

    var newComerTaskStatus: NewComerTaskStatus? = null
        set(value) {
            // A null status resets every flag to false and every count to 0.
            field = value
            tasks[0].isFinish = value?.share1 == "1"
            tasks[1].isFinish = value?.task1 == "1"
            tasks[2].isFinish = value?.task5 == "1"
            tasks[3].isFinish = value?.task8 == "1"

            tasks[0].count = value?.shareCount ?: 0
            tasks[1].count = value?.taskCount ?: 0
            // All three task rows share one taskCount. With taskCount 5, rows 1 and 2 reach their
            // targets, while row 3 stays at 5 of 8.
            tasks[2].count = value?.taskCount ?: 0
            tasks[3].count = value?.taskCount ?: 0
            // Refreshes the whole list, since any row may have changed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_new_comer_task, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val newComerTask = tasks[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_inct_title).text = newComerTask.title
            findViewById<TextView>(R.id.tv_inct_award).text = newComerTask.content
            findViewById<TextView>(R.id.tv_inct_award).setCompoundDrawablesRelativeWithIntrinsicBounds(newComerTask.contentIcon, 0, 0, 0)
            findViewById<TextView>(R.id.tv_inct_btn).text = newComerTask.actionText
            // Resets the label and background before the conditional overrides, because recycled
            // holders may still show a finished row's state.
            findViewById<TextView>(R.id.tv_inct_btn).setBackgroundResource(R.drawable.primary_bg_radius36)
            if (newComerTask.isFinish) {
                findViewById<TextView>(R.id.tv_inct_btn).text = "已完成"
                findViewById<TextView>(R.id.tv_inct_btn).setBackgroundResource(R.drawable.gray_bg_radius36)
            }
            // Reached but unclaimed tasks switch to a claim label and keep the primary background.
            if (newComerTask.count >= newComerTask.targetCount && !newComerTask.isFinish) {
                findViewById<TextView>(R.id.tv_inct_btn).text = "领取奖励"
            }
            findViewById<TextView>(R.id.tv_inct_btn).setOnClickListener {
                // Finished tasks ignore taps.
                if (newComerTask.isFinish) {
                    return@setOnClickListener
                }
                newComerTask.action(this@NewComerTaskAdapter.context, newComerTask.count, newComerTask.targetCount) {
                    // The loading dialog is shown before the matching update request is made.
                    LoadingDialog.instance().show(context = this.context)
                    when (it) {
                        NewComerTask.TYPE_SHARE -> {
                            taskViewModel.updateNewComerTaskShareStatus()
                        }

                        NewComerTask.TYPE_TASK_1 -> {
                            taskViewModel.updateNewComerTask1Status()
                        }

                        NewComerTask.TYPE_TASK_5 -> {
                            taskViewModel.updateNewComerTask5Status()
                        }

                        NewComerTask.TYPE_TASK_8 -> {
                            taskViewModel.updateNewComerTask8Status()
                        }
                    }
                }
            }
        }
    }
}
