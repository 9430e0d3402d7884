/*
 * Gives Paging a new WithdrawRecordPageDataSource on each create call and posts it to
 * sourceLiveData. Observers therefore hold the latest source, for example to watch its state or
 * invalidate it.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.teltevex.app.data.WithdrawRecordData
import com.teltevex.app.viewmodels.payment.PaymentRepository

class WithdrawRecordPageDataSourceFactory(private val repository: PaymentRepository) :
    DataSource.Factory<Int, WithdrawRecordData>() {
    val sourceLiveData = MutableLiveData<WithdrawRecordPageDataSource>()

    override fun create(): DataSource<Int, WithdrawRecordData> {
        val dataSource = WithdrawRecordPageDataSource(repository)
        sourceLiveData.postValue(dataSource)
        return dataSource
    }
}
