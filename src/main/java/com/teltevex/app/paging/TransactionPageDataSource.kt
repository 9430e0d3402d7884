package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.viewmodels.payment.PaymentRepository

/**
 * Paging behaviour comes from BasicPageDataSource; this only supplies the transaction request.
 */
class TransactionPageDataSource(private val repository: PaymentRepository) : BasicPageDataSource() {
    override suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse {
        return repository.getTransaction(pageNo, pageSize)
    }
}
