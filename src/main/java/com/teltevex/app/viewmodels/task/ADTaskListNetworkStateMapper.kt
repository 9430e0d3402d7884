/*
 * Maps an ADTaskPageDataSource to its networkState LiveData, which is separate from the
 * initialLoad value that ADTaskListInitialLoadState reads.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.ADTaskPageDataSource

internal object ADTaskListNetworkStateMapper : Function<ADTaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: ADTaskPageDataSource): MutableLiveData<NetworkState> {
        // Keeps no state, so the single object instance can be shared.
        return input.networkState
    }
}
