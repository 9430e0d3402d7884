/*
 * Lists the user's tasks, each row showing title, reward, avatar, review time, and a status line
 * with action buttons chosen from the task's numeric state. Callers set the listener fields and
 * call setData. onBindViewHolder starts from default display values, overrides them in one
 * when-branch per state, and then applies them all to the views in a single pass. Row taps go to
 * itemClickListener, and the action buttons go to the comment, report or re-join listener,
 * depending on the state.
 */
package com.teltevex.app.view.personal.task

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.MyTask
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class MyTaskAdapter(private val context: Context) :
    RecyclerView.Adapter<AppViewHolder>() {
    /**
     * Null until setData runs, so getItemCount reports 0 and the non-null assertion in
     * onBindViewHolder is reached only after data is set.
     */
    private var myTasks: ArrayList<MyTask>? = null
    var itemClickListener: OnRVItemClickListener<MyTask>? = null
    var commentClickListener: OnRVItemClickListener<MyTask>? = null
    var reportClickListener: OnRVItemClickListener<MyTask>? = null
    var reJoinClickListener: OnRVItemClickListener<MyTask>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_task, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return myTasks?.size ?: 0
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val myTask = myTasks!![position]
        val itemView = holder.itemView
        itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, position, myTask)
        }
        val imtTitle = itemView.findViewById<TextView>(R.id.tv_imt_title)
        imtTitle.text = myTask.title
        val tvImtAward = itemView.findViewById<TextView>(R.id.tv_imt_award)
        // The price sits between a reward prefix and the currency unit, so a price of 5 shows as
        // 赏5元.
        tvImtAward.text = "赏${myTask.price}元"
        val headPic = myTask.headPic
        // Stays null when the task has no head picture, and Glide is then given a null model.
        var avatarUrl: String? = null
        if (headPic != null) {
            avatarUrl = API.getPicUrl(headPic)
        }
        val ivImtAvatar = itemView.findViewById<ImageView>(R.id.iv_imt_avatar)
        GlideApp.with(itemView.context).asBitmap().load(avatarUrl)
            .into(GlideCircleImageTarget(itemView.context, ivImtAvatar))
        val tvImtTime = itemView.findViewById<TextView>(R.id.tv_imt_time)
        // The text returned by getReviewTime for the creation and check times gets a fixed suffix.
        tvImtTime.text = "${Utils.getReviewTime(myTask.createTime, myTask.checkTime)}内审核"

        val tvImtStatus = itemView.findViewById<TextView>(R.id.tv_imt_status)
        val tvImtBtnAction1 = itemView.findViewById<TextView>(R.id.tv_imt_btnAction1)
        val tvImtBtnAction2 = itemView.findViewById<TextView>(R.id.tv_imt_btnAction2)
        val tvImtBtnAction3 = itemView.findViewById<TextView>(R.id.tv_imt_btnAction3)

        // These are the defaults that states without overrides keep: a visible status line, all
        // three buttons hidden, and button 1 labelled 评价 in orange on a black stroke background.
        var imtStatusVisible = View.VISIBLE
        var imtActionOneBackGround = R.drawable.black_stroke_bg_radius4
        var imtActionTwoVisible = View.GONE
        var imtActionThreeVisible = View.GONE
        var imtActionOneVisible = View.GONE
        var imtActionOneText = "评价"
        var imtActionOneColor = "#fc6c1d"
        var imtStatusText = ""
        val state = myTask.state
        // State values outside 0 to 6 match no branch, so the row keeps the defaults: an empty but
        // visible status line and no buttons.
        when (state.toInt()) {
            MyTask.RETURN_STATE_IN_PROCESS -> {
                // State 0 shows the submit deadline built from submitTime, in hours.
                imtStatusText = "请在${myTask.submitTime}小时内提交"
            }
            MyTask.RETURN_STATE_PASSED -> {
                // State 1 hides the status line and shows only button 1, with its default label on
                // an orange stroke background, wired to commentClickListener.
                imtStatusVisible = View.GONE
                imtStatusText = ""
                imtActionOneVisible = View.VISIBLE
                imtActionOneBackGround = R.drawable.stroke_bg_orange_radius6
                imtActionOneColor = "#fc6c1d"
                tvImtBtnAction1.setOnClickListener {
                    commentClickListener?.onItemClick(holder, position, myTask)
                }
            }
            MyTask.RETURN_STATE_NO_PASS -> {
                // Falls back to a fixed not-passed text when content is null; only button 3, wired
                // to reportClickListener, is shown.
                imtStatusText = myTask.content ?: "未通过"
                imtActionThreeVisible = View.VISIBLE
                imtActionOneVisible = View.GONE
                tvImtBtnAction3.setOnClickListener {
                    reportClickListener?.onItemClick(holder, position, myTask)
                }
            }
            // States 3 and 6 share one branch: button 1 is relabelled in dark grey, keeps the
            // default black stroke, and calls reJoinClickListener.
            MyTask.RETURN_STATE_EXPIRED, MyTask.RETURN_STATE_INVALID -> {
                imtStatusText = "超时未提交"
                imtActionOneText = "重新报名"
                imtActionOneColor = "#3a3a3a"
                imtActionOneVisible = View.VISIBLE
                tvImtBtnAction1.setOnClickListener {
                    reJoinClickListener?.onItemClick(holder, position, myTask)
                }
            }
            MyTask.RETURN_STATE_PENDING_REVIEW -> {
                imtStatusText = "审核中"
            }
            MyTask.RETURN_STATE_COMMENTED -> {
                imtStatusText = "已评价"
            }
        }
        // Applying the values after the when lets every branch, and the defaults, overwrite what a
        // recycled view showed for an earlier row.
        tvImtStatus.visibility = imtStatusVisible
        tvImtStatus.text = imtStatusText

        tvImtBtnAction1.visibility = imtActionOneVisible
        // imtActionTwoVisible is never changed, so button 2 is always hidden.
        tvImtBtnAction2.visibility = imtActionTwoVisible
        tvImtBtnAction3.visibility = imtActionThreeVisible

        tvImtBtnAction1.text = imtActionOneText
        // Color.parseColor takes the #rrggbb strings chosen above.
        tvImtBtnAction1.setTextColor(Color.parseColor(imtActionOneColor))
        tvImtBtnAction1.setBackgroundResource(imtActionOneBackGround)

    }

    fun setData(data: List<MyTask>) {
        myTasks = data as ArrayList<MyTask>
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {

    }
}
