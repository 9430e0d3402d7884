/*
 * Records one money movement with its amount, description, time, user and id, all non-null.
 */
package com.teltevex.app.data

data class TransactionStatement(
    val content: String,
    val createTime: Long,
    val money: Double,
    val receiptAndPaymentId: String,
    val userId: String
)
