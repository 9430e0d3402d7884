/*
 * Shows paged RedPackData items as item_redpack rows and masks each phone number through
 * Utils.getHidePhoneStr before display. Tapping the row and tapping its action button both call
 * the same optional itemClick listener with the holder, position and item. Until an owner sets
 * itemClick, taps do nothing.
 */
package com.teltevex.app.view.redpack

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import com.teltevex.app.R
import com.teltevex.app.data.RedPackData
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import kotlinx.android.synthetic.main.item_redpack.view.*

class RedpackAdapter(private val context: Context) :
		PagedListAdapter<RedPackData, AppViewHolder>(
			RedPackDiffCallback()
		) {

	var itemClick: OnRVItemClickListener<RedPackData>? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
		return AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_redpack, parent, false))
	}

	override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
		// The !! expects the item at this position to be loaded, because the paging adapter's
		// getItem returns null for a placeholder slot.
		val redPackData = getItem(position)!!
		with(holder.itemView) {
			tv_redpack_phone.text = Utils.getHidePhoneStr(redPackData.phone)
			setOnClickListener { itemClick?.onItemClick(holder, position, redPackData) }
			btn_redpack_action.setOnClickListener {
				itemClick?.onItemClick(
						holder,
						position,
						redPackData
				)
			}
		}
	}
}
