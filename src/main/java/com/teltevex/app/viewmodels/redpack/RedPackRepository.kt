/*
 * Fetches red-pack records from the API in two ways: one page at a time through a suspend call, or
 * as a paged LiveData stream. The paged path passes this repository to a data source factory. It
 * follows that factory's current source through sourceLive and gathers the list, the load states
 * and the empty-list flag into one Listing.
 */
package com.teltevex.app.viewmodels.redpack

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.Listing
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.RedPackData
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.paging.RedPackPageDataSourceFactory
import com.teltevex.app.viewmodels.account.UserRepository

class RedPackRepository: BaseRepository() {

    /**
     * Each request carries UserRepository.authorization, and apiCall from BaseRepository wraps the
     * service call.
     */
    suspend fun getRedPackList(pageNo: String, pageSize: String) = apiCall {
        API.service.getRedPackList(UserRepository.authorization, pageNo, pageSize)
    }

    fun getRedPackList(): Listing<RedPackData> {
        // A new factory is made per Listing. Because sourceLive holds the latest source, the
        // switchMaps below move to each new source after invalidation.
        val sourceRedpack = RedPackPageDataSourceFactory(this)
        // The initial load hint matches the page size, so the first request asks for 10 items, the
        // same as later pages.
        val config = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)  //不显示没有获取的数据为空位置，显示加载..
            .setInitialLoadSizeHint(10)
            .build()
        val livePagedList = LivePagedListBuilder(sourceRedpack, config).build()
        val refreshState: LiveData<NetworkState> = Transformations.switchMap(sourceRedpack.sourceLive) {
            it.initialLoad
        }
        val loadingState: LiveData<NetworkState> = Transformations.switchMap(sourceRedpack.sourceLive) {
            it.networkState
        }
        val retry = {}
        // Invalidating the current source makes the factory produce a new one. If sourceLive has
        // no value yet, this does nothing.
        val refresh: () -> Unit = { sourceRedpack.sourceLive.value?.invalidate() }
        val isEmptyList: LiveData<Boolean> = Transformations.switchMap(sourceRedpack.sourceLive) {
            it.isEmptyList
        }
        return Listing(
            livePagedList,
            loadingState,
            refreshState,
            refresh,
            isEmptyList,
            retry
        )
    }
}
