/*
 * Pages withdrawal records by overriding the suspend getDataList of BasicPageDataSource and
 * passing the string page number and size unchanged to PaymentRepository.getWithdrawRecords.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.WithdrawRecordData
import com.teltevex.app.viewmodels.payment.PaymentRepository

class WithdrawRecordPageDataSource(private val repository: PaymentRepository) :
    BasicPageDataSource<WithdrawRecordData>() {
    override suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse<out List<WithdrawRecordData>?> {
        return repository.getWithdrawRecords(pageNo, pageSize)
    }
}
