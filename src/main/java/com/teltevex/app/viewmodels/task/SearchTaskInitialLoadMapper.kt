/*
 * Maps a SearchTaskPageDataSource to the initialLoad NetworkState LiveData it exposes; as a
 * stateless object, one instance serves every caller.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.SearchTaskPageDataSource

object SearchTaskInitialLoadMapper : Function<SearchTaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(source: SearchTaskPageDataSource): MutableLiveData<NetworkState> {
        return source.initialLoad
    }
}
