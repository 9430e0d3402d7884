/*
 * Renders paged transaction statements as list rows, each showing the content, formatted time and
 * amount. Row views are inflated from the adapter's own context. The diff callback decides which
 * rows change when a new page list is submitted.
 */
package com.teltevex.app.view.personal.assets

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import com.teltevex.app.R
import com.teltevex.app.data.TransactionStatement
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder

class TransactionAdapter(private val context: Context) :
    PagedListAdapter<TransactionStatement, AppViewHolder>(TransactionDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_transaction_statement,
            parent, false
        )
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The non-null assertion assumes each bound position already holds a loaded item rather
        // than a placeholder.
        val item = getItem(position)!!
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_its_content).text = item.content
            findViewById<TextView>(R.id.tv_its_time).text =
                Utils.formatTime("${item.createTime}", "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.tv_its_money).text = "${item.money}元"
        }
    }
}
