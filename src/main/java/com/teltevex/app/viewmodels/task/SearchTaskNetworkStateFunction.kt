/*
 * Supplies a Function that maps a SearchTaskPageDataSource to its networkState LiveData, in the
 * form androidx LiveData transformations accept.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.SearchTaskPageDataSource

/**
 * Maps a [SearchTaskPageDataSource] to its network state LiveData.
 */
object SearchTaskNetworkStateFunction : Function<SearchTaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: SearchTaskPageDataSource?): MutableLiveData<NetworkState> {
        // The unchecked cast makes a null input throw instead of returning null, because the
        // return type is non-null.
        return (input as SearchTaskPageDataSource).networkState
    }
}
