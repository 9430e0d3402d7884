/*
 * Pages transaction statements by overriding the suspend getDataList of BasicPageDataSource and
 * passing the string page number and size straight to PaymentRepository.getTransaction.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.TransactionStatement
import com.teltevex.app.viewmodels.payment.PaymentRepository

class TransactionPageDataSource(private val repository: PaymentRepository) : BasicPageDataSource<TransactionStatement>() {
    override suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse<out List<TransactionStatement>?> {
        return repository.getTransaction(pageNo, pageSize)
    }
}
