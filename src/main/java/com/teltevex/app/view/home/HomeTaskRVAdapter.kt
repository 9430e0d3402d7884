/*
 * Displays recommended tasks on the home screen. setData replaces the list and redraws every row.
 * Each bound row shows the title, price, type label, name, a circular avatar loaded through Glide
 * and a progress line. Taps go to the optional listener with the row position and task.
 */
package com.teltevex.app.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.model.TaskType
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class HomeTaskRVAdapter(private val context: Context) : RecyclerView.Adapter<AppViewHolder>() {

    private var recommendTasks: List<SimpleTask>? = null
    var listener: OnRVItemClickListener<SimpleTask>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_task, parent, false))
    }

    override fun getItemCount(): Int {
        // Before setData is called the list is null and the adapter reports zero rows.
        return recommendTasks?.let { it.size } ?: 0
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The non-null assertion holds because no rows are bound while the list is null.
        val bean = recommendTasks!![position]
        holder.itemView.run {
            setOnClickListener { listener?.onItemClick(it, position, bean) }
            findViewById<TextView>(R.id.tv_iht_title).text = bean.title
            findViewById<TextView>(R.id.tv_iht_bounty).text = "赏" + bean.price + "元"
            findViewById<TextView>(R.id.tv_iht_tag1).text = TaskType.getLabel(bean.type.toInt())
            findViewById<TextView>(R.id.tv_iht_tag2).text = bean.name
            // Without a headPic, null is passed to load.
            val headPic = bean.headPic?.let { API.getPicUrl(it) }
            // the picture url may contain escaped backslashes, strip them
            GlideApp.with(context).asBitmap().load(headPic?.replace("\\", ""))
                .into(GlideCircleImageTarget(context, findViewById(R.id.iv_iht_avatar)))
            // Tasks in progress are the total minus the remaining, e.g. taskNum 10 and surplusNum
            // 3 give 7. A null taskNum leaves doingNum null, and a null surplusNum with a non-null
            // taskNum throws.
            val doingNum = bean.taskNum?.let { it - bean.surplusNum!! }
            findViewById<TextView>(R.id.tv_iht_brief).text = "${doingNum}在做, 剩余${bean.surplusNum}"
        }
    }

    fun setData(data: List<SimpleTask>) {
        this.recommendTasks = data
        notifyDataSetChanged()
    }
}
