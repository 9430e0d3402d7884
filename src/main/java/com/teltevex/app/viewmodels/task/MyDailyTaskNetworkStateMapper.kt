/*
 * Maps a DailyTaskPageDataSource to its networkState LiveData, matching what
 * ADTaskListNetworkStateMapper does for ADTaskPageDataSource.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.DailyTaskPageDataSource

internal object MyDailyTaskNetworkStateMapper : Function<DailyTaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: DailyTaskPageDataSource): MutableLiveData<NetworkState> {
        // Keeps no state, so the single object instance can be shared.
        return input.networkState
    }
}
