package com.teltevex.app.view.personal.assets

import androidx.recyclerview.widget.DiffUtil
import com.teltevex.app.data.TransactionStatement

/**
 * Rows are the same item when their receiptAndPaymentId matches; contents are compared field by field.
 */
class TransactionDiffCallback : DiffUtil.ItemCallback<TransactionStatement>() {
    override fun areItemsTheSame(oldItem: TransactionStatement, newItem: TransactionStatement) =
        oldItem.receiptAndPaymentId == newItem.receiptAndPaymentId

    override fun areContentsTheSame(oldItem: TransactionStatement, newItem: TransactionStatement) =
        oldItem == newItem
}
