/*
 * Creates a new CheckInReportPageDataSource whenever Paging requests one. It posts each instance
 * to sourceLive so observers can follow the current source's loading and empty-list LiveData.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.teltevex.app.data.MyCheckInState
import com.teltevex.app.viewmodels.checkin.CheckInRepository

class CheckInReportPageDataSourceFactory(private val repository: CheckInRepository) : DataSource.Factory<Int, MyCheckInState>() {
    val sourceLive = MutableLiveData<CheckInReportPageDataSource>()

    override fun create(): DataSource<Int, MyCheckInState> {
        val data = CheckInReportPageDataSource(repository)
        sourceLive.postValue(data)
        return data
    }
}
