package com.teltevex.app.view.personal.friend

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.FriendData

/**
 * Rows are the same item when their friendId matches; contents are compared field by field.
 */
class FriendDiffCallback : DiffUtil.ItemCallback<FriendData>() {
    override fun areItemsTheSame(oldItem: FriendData, newItem: FriendData) =
        oldItem.friendId == newItem.friendId

    override fun areContentsTheSame(oldItem: FriendData, newItem: FriendData) =
        oldItem == newItem
}
