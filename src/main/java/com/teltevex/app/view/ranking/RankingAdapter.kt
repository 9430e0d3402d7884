/*
 * Binds the users ranked below the top three into item_ranking rows, one row per user. Each row
 * shows the rank number, a circular avatar loaded through Glide, the name, the friend count and
 * the formatted commission.
 */
package com.teltevex.app.view.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.User
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import kotlinx.android.synthetic.main.item_ranking.view.*

class RankingAdapter(private val context:Context): RecyclerView.Adapter<AppViewHolder>() {

    // Each assignment replaces the whole list and rebinds every row through notifyDataSetChanged;
    // null shows no rows.
    var data: List<User>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false)
        return AppViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero items, so onBindViewHolder is not called for it.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The position is always below data's size, since getItemCount reports that size.
        val user = data?.get(position)!!
        // the list starts after the top three, so ranks begin at 4
        val no = position+4

        with(holder.itemView) {
            tv_ir_no.text = no.toString()
            val photo = user.headPic?.run {
                API.getPicUrl(this)
            }
            // Loads with the adapter's context into a circular target; a null photo is passed to
            // Glide unchanged.
            GlideApp.with(context)
                .asBitmap()
                .load(photo)
                .into(GlideCircleImageTarget(context, iv_ir_avatar))

            tv_ir_name.text = user.name
            tv_ir_detail.text = "推广人数${user.friendSum}人"
            // A null commissionSum is shown as 0.0 passed through Utils.formatMoney.
            tv_ir_award.text = "奖励${Utils.formatMoney(user.commissionSum?:0.0)}元"
        }
    }
}
