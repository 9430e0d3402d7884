/*
 * Wraps check-in endpoints of API.service as suspend calls that each send
 * UserRepository.authorization and go through BaseRepository's apiCall, which produces the
 * ApiResponse. getMyCheckInReports builds a LiveData paged list from
 * CheckInReportPageDataSourceFactory, which is handed this repository. It packs the list, its load
 * states and a refresh action into a Listing.
 */
package com.teltevex.app.viewmodels.checkin

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.CheckInStatistics
import com.teltevex.app.data.Listing
import com.teltevex.app.data.MyCheckInState
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.paging.CheckInReportPageDataSourceFactory
import com.teltevex.app.viewmodels.account.UserRepository

class CheckInRepository : BaseRepository() {
    suspend fun getCheckInStatistics(day: String): ApiResponse<CheckInStatistics> = apiCall {
        API.service.getCheckInStatistics(UserRepository.authorization, day)
    }

    suspend fun dailySign(): ApiResponse<Any> = apiCall {
        API.service.dailySign(UserRepository.authorization)
    }

    /**
     * Page number and size are strings and are sent unchanged, so callers must format them.
     */
    suspend fun getMyCheckInState(
        pageNo: String,
        pageSize: String
    ): ApiResponse<List<MyCheckInState>> = apiCall {
        API.service.getMyCheckInState(
            UserRepository.authorization, pageNo, pageSize
        )
    }

    suspend fun canSign(): ApiResponse<Boolean> = apiCall {
        API.service.canSign(UserRepository.authorization)
    }

    suspend fun canCheckIn(): ApiResponse<Boolean> = apiCall {
        API.service.canCheckIn(UserRepository.authorization)
    }

    suspend fun checkIn(payType: String): ApiResponse<Any> = apiCall {
        API.service.checkIn(UserRepository.authorization, payType)
    }

    fun getMyCheckInReports(): Listing<MyCheckInState> {
        val sourceFactory = CheckInReportPageDataSourceFactory(this)
        // The initial load hint equals the page size, so the first load fetches one page of 10.
        // With no placeholders, the list holds only loaded items.
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10).build()
        val livePagedList = LivePagedListBuilder(sourceFactory, pagedListConfig)
            .build()

        // switchMap moves to the newest data source whenever sourceLive emits one, so states after
        // a refresh come from the new source.
        val refreshState = Transformations.switchMap(sourceFactory.sourceLive) {
            it.initialLoad
        }
        val networkState = Transformations.switchMap(sourceFactory.sourceLive) {
            it.networkState
        }
        // retry is a no-op; paging loads further pages on its own as the list is scrolled.
        val retry = {}
        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = refreshState,
            refresh = {
                sourceFactory.sourceLive.value?.invalidate()
            },
            retry = retry)
    }
}
