/*
 * Supplies the cells of the task-type grids. The constructor's type chooses one of two fixed
 * TaskType lists; each cell loads the type's icon with Glide and shows its label, and a tap passes
 * the position and TaskType to listener. The lists sit in the companion and are shared by
 * reference by every adapter built with the same type.
 */
package com.teltevex.app.view.posttask

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.teltevex.app.R
import com.teltevex.app.model.TaskType
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class PostTaskTypeAdapter(private val context: Context, type: Int) :
    RecyclerView.Adapter<AppViewHolder>() {
    companion object {
        const val TYPE_SIMPLE = 0x01
        const val TYPE_COMPLEX = 0x02
        /**
         * List order is grid order, and typeIds are not sequential: the fourth simple entry has id
         * 10, which PostTaskActivity routes to its own page.
         */
        private val SIMPLE_TASK_TYPE: ArrayList<TaskType> = arrayListOf(
            TaskType(5, "转发", R.mipmap.icon_repost),
            TaskType(7, "采集", R.mipmap.icon_like),
            TaskType(4, "关注", R.mipmap.icon_follow),
            TaskType(10, "浏览", R.mipmap.icon_browse),
            TaskType(6, "投票", R.mipmap.icon_vote),
            TaskType(9, "其他", R.mipmap.icon_others),
        )
        private val COMPLEX_TASK_TYPE: ArrayList<TaskType> = arrayListOf(
            TaskType(1, "注册", R.mipmap.icon_register),
            TaskType(0, "下载", R.mipmap.icon_download),
            TaskType(3, "电商", R.mipmap.icon_eshop),
            TaskType(8, "担保", R.mipmap.icon_guarantee),
            TaskType(2, "绑卡", R.mipmap.icon_cardbinding),
            TaskType(12, "发卡", R.mipmap.icon_postcard),
        )
    }

    /**
     * Any type other than TYPE_SIMPLE yields the complex list. The choice is fixed for the
     * adapter's lifetime, since data is a val and nothing reassigns it.
     */
    private val data: ArrayList<TaskType> =
        if (type == TYPE_SIMPLE) SIMPLE_TASK_TYPE else COMPLEX_TASK_TYPE

    var listener: OnRVItemClickListener<TaskType>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout
                    .item_post_task_type, parent, false
            )
        )

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The handler keeps the position from bind time and reports the TaskType at that index.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, position, data[position])
        }
        // resId is a mipmap resource id, which Glide loads into the cell's icon view.
        Glide.with(context).load(data[position].resId)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_ipt_icon))
        holder.itemView.findViewById<TextView>(R.id.tv_ipt_label)
            .text = data[position].label
    }

}
