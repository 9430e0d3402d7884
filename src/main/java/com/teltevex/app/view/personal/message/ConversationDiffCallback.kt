package com.teltevex.app.view.personal.message

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.Message

/**
 * Rows are the same item when their messageId matches; contents are compared field by field.
 */
class ConversationDiffCallback : DiffUtil.ItemCallback<Message>() {
    override fun areItemsTheSame(oldItem: Message, newItem: Message) =
        oldItem.messageId == newItem.messageId

    override fun areContentsTheSame(oldItem: Message, newItem: Message) =
        oldItem == newItem
}
