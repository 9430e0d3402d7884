/*
 * Renders the list of TaskX rewards the user has published. For each row it turns the task's
 * numeric state into a status label, picks which of three action buttons to show, sets the first
 * button's text and colours, and chooses which caller-supplied listener each click reaches. The
 * owning screen assigns the five listener properties and calls setData. Each bind reads the
 * listeners at that moment, so listeners set later take effect when rows rebind. removeItem drops
 * a row from the held list and refreshes the view.
 */
package com.teltevex.app.view.personal.reward

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.data.TaskX
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import kotlinx.android.synthetic.main.item_my_reward.view.*

/**
 * 我发布悬赏的列表adapter
 */
class MyRewardAdapter(private val context: Context) : RecyclerView.Adapter<AppViewHolder>() {
    // Null until setData is called. setData keeps the caller's list rather than a copy, so
    // removeItem changes that same list.
    private var data: ArrayList<TaskX>? = null
    // Each of these listeners is optional; while one is null, clicking its button does nothing.
    var startClickListener: OnRVItemClickListener<TaskX>? = null//开启
    var pauseClickListener: OnRVItemClickListener<TaskX>? = null//暂停
    var offShopClickListener: OnRVItemClickListener<TaskX>? = null//下架
    var reviewClickListener: OnRVItemClickListener<TaskX>? = null//审核
    var rewardClickListener: OnRVItemClickListener<TaskX>? = null//悬赏详情

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_my_reward, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Reports zero rows until data has been set.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        //        0：进行中
        //        1：待审核
        //        2：未通过
        //        3：已下架
        //        4：已暂停
        val rewardObj = data?.get(position)!!
        with(holder.itemView) {
            //标题
            tv_imr_title.text = rewardObj.title
            //赏金
            tv_imr_totalPrice.text = "赏金：${rewardObj.price}元"
            //剩余
            tv_imr_quotaLeft.text = "剩余：${rewardObj.surplusNum}个"
            // Neutral defaults shared by every state; each branch below overrides only what
            // differs, and all views are then written once after the when.
            var stateText = ""
            var action1Text = "暂停任务"
            var action1TextColor = "#212121"
            var actionBg = R.drawable.black_stroke_bg_radius4
            var rewardClickable = false//悬赏详情
            var action1Visible = false//暂停/开启任务
            var action2Visible = false//下架
            var action3Visible = false//待审核列表
            // For example, state 4 (paused) shows buttons 1 and 2, relabels button 1 to start the
            // task in orange on the orange background, and sends its clicks to startClickListener.
            // A null or unlisted state falls to else, which shows all three buttons with the
            // default labels.
            when (rewardObj.state?.toInt()) {
                // 进行中
                TaskX.STATE_PASSED -> {
                    // In the running state, button 1 pauses the task and button 3 opens the list
                    // of pending reviews.
                    tv_imr_btnAction1.setOnClickListener {
                        pauseClickListener?.onItemClick(it, position, rewardObj)
                    }
                    tv_imr_btnAction3.setOnClickListener {
                        reviewClickListener?.onItemClick(it, position, rewardObj)
                    }
                    stateText = "进行中"
                    rewardClickable = true
                    action1Visible = true
                    action2Visible = true
                    action3Visible = true
                }
                //待审核
                TaskX.STATE_PENDING_REVIEW -> {
                    action1Visible = false
                    action2Visible = true
                    stateText = "待审核"
                }
                //未通过
                TaskX.STATE_NOT_PASS -> {
                    action1Visible = false
                    action2Visible = true
                    stateText = "未通过"
                }
                //已下架
                TaskX.STATE_OFF_SHOP -> {
                    stateText = "已下架"
                    action1Visible = false
                    action2Visible = false
                }
                //已暂停
                TaskX.STATE_PAUSE -> {
                    tv_imr_btnAction1.setOnClickListener {
                        startClickListener?.onItemClick(it, position, rewardObj)
                    }
                    action1Visible = true
                    action2Visible = true
                    stateText = "已暂停"
                    action1Text = "开启任务"
                    action1TextColor = "#FB621F"
                    actionBg =R.drawable.stroke_bg_orange_radius6
                }
                else -> {
                    // No listener of this state: the buttons drop the ones a recycled row left.
                    tv_imr_btnAction1.setOnClickListener(null)
                    tv_imr_btnAction3.setOnClickListener(null)
                    action1Visible = true
                    action2Visible = true
                    action3Visible = true
                }
            }
            // Only the running state makes the whole row open the reward details.
            if (rewardClickable) {
                setOnClickListener {
                    rewardClickListener?.onItemClick(holder, position, rewardObj)
                }
            } else setOnClickListener(null)
            // GONE rather than INVISIBLE, so hidden buttons give up their space in the layout.
            tv_imr_btnAction1.visibility = if (action1Visible) View.VISIBLE else View.GONE
            tv_imr_btnAction2.visibility = if (action2Visible) View.VISIBLE else View.GONE
            tv_imr_btnAction3.visibility = if (action3Visible) View.VISIBLE else View.GONE
            tv_imr_state.text = stateText
            tv_imr_btnAction1.text = action1Text
            // A null auditCount is shown as 0 in the review-list label.
            tv_imr_btnAction3.text = "待审核列表(${rewardObj.auditCount ?: "0"})"
            tv_imr_btnAction1.setTextColor(Color.parseColor(action1TextColor))
            tv_imr_btnAction1.setBackgroundResource(actionBg)
            // Button 2 always routes to the take-down listener, whatever the state, but it is
            // hidden in state 3, which is already taken down.
            tv_imr_btnAction2.setOnClickListener {
                offShopClickListener?.onItemClick(it, position, rewardObj)
            }
        }
    }

    // position must be a valid index in the held list.
    fun removeItem(position: Int) {
        data?.removeAt(position)
        this.notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    // Replaces the held list and redraws every row.
    fun setData(data: List<TaskX>) {
        this.data = data as ArrayList<TaskX>
        notifyDataSetChanged()
    }
}
