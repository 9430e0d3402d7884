package com.teltevex.app.view.personal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener

/**
 * One row per option, in the array's order; a tap hands the row's OptionInfo to the listener. The
 * "my messages" row shows a red dot while Configuration.hasUnReadMessage is true.
 */
class OptionsInfoAdapter(private val context: Context, private val options: Array<OptionInfo>) :
    RecyclerView.Adapter<AppViewHolder>() {

    class OptionInfo(val id: Int, val name: String)

    private var itemClickListener: OnRVItemClickListener<OptionInfo>? = null

    fun setListener(listener: OnRVItemClickListener<OptionInfo>) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_option_info, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val option = options[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.tv_ioi_name).text = option.name
            // Settings ids start at 10, so only the Me tab's message row can match here.
            findViewById<View>(R.id.v_ioi_dot).visibility =
                if (option.id == PersonalFragment.OPTIONS_MY_MESSAGE && Configuration.hasUnReadMessage.value == true) View.VISIBLE
                else View.GONE
            setOnClickListener { itemClickListener?.onItemClick(it, position, option) }
        }
    }
}
