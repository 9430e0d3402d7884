/*
 * Pages the user's check-in records by passing each page number and size to
 * CheckInRepository.getMyCheckInState, relying on BasicPageDataSource for state.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.MyCheckInState
import com.teltevex.app.viewmodels.checkin.CheckInRepository

class CheckInReportPageDataSource(private val repository: CheckInRepository) : BasicPageDataSource<MyCheckInState>() {

    override suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse<out List<MyCheckInState>?> {
        return repository.getMyCheckInState(pageNo, pageSize)
    }
}
