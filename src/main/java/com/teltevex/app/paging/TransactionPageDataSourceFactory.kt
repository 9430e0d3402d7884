/*
 * Gives Paging a new TransactionPageDataSource on each create call and posts it to sourceLiveData.
 * Observers therefore hold the latest source, for example to watch its state or invalidate it.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.teltevex.app.data.TransactionStatement
import com.teltevex.app.viewmodels.payment.PaymentRepository

class TransactionPageDataSourceFactory(private val repository: PaymentRepository) :
    DataSource.Factory<Int, TransactionStatement>() {
    val sourceLiveData = MutableLiveData<TransactionPageDataSource>()

    override fun create(): DataSource<Int, TransactionStatement> {
        val dataSource = TransactionPageDataSource(repository)
        sourceLiveData.postValue(dataSource)
        return dataSource
    }
}
