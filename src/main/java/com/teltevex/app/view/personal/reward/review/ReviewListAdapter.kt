/*
 * Shows a list of MyTask records as rows with the member's UID and a round avatar, and reports row
 * taps to the listener the activity sets. Data comes in only through setData, which swaps the
 * whole list and redraws every row; until then the list is empty.
 */
package com.teltevex.app.view.personal.reward.review

import android.annotation.SuppressLint
import android.content.Context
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
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

class ReviewListAdapter(private val context: Context) :
    RecyclerView.Adapter<AppViewHolder>() {
    /**
     * Null until setData is first called; getItemCount counts null as zero rows.
     */
    private var datas: ArrayList<MyTask>? = null
    var itemClick: OnRVItemClickListener<MyTask>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_reward_review, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // Bind is only called for positions below getItemCount, so datas is non-null here.
        val item = datas!![position]
        holder.itemView.apply {
            // Set again on each bind so a recycled row reports its current item; while itemClick
            // is null, taps do nothing.
            setOnClickListener {
                itemClick?.onItemClick(this, position, item)
            }
            findViewById<TextView>(R.id.tv_irr_userId).text = "UID:${item.memberId}"
            // A null memberPic skips API.getPicUrl and passes null to load.
            GlideApp.with(this.context).asBitmap().load(item.memberPic?.let { API.getPicUrl(it) }).into(
                GlideCircleImageTarget(
                    this.context,
                    findViewById<ImageView>(R.id.iv_irr_avatar)
                )
            )
        }
    }

    fun setData(data: List<MyTask>) {
        // The caller must pass an ArrayList or this cast throws; the list is kept, not copied.
        datas = data as ArrayList<MyTask>
        notifyDataSetChanged()
    }
}
