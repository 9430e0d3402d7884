/*
 * Inflates item_vip_privilege once per pair in privileges and sets both texts by position; the
 * private array never changes, so no notify calls are needed.
 */
package com.teltevex.app.view.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.view.comm.AppViewHolder

/**
 * The fixed list of VIP privileges: a title and a description each.
 */
class VIPPrivilegeAdapter(private val context: Context) : RecyclerView.Adapter<AppViewHolder>() {
    /**
     * Each pair is a title resource followed by a description resource; getItemCount follows the
     * array, so adding a pair adds a row.
     */
    private val privileges = arrayOf(
        R.string.vip_privilege_title_1 to R.string.vip_privilege_content_1,
        R.string.vip_privilege_title_2 to R.string.vip_privilege_content_2,
        R.string.vip_privilege_title_3 to R.string.vip_privilege_content_3
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_privilege, parent, false))

    override fun getItemCount(): Int = privileges.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // setText with an Int argument resolves the string resource id.
        holder.itemView.findViewById<TextView>(R.id.tv_ivp_title).setText(privileges[position].first)
        holder.itemView.findViewById<TextView>(R.id.tv_ivp_content).setText(privileges[position].second)
    }
}
