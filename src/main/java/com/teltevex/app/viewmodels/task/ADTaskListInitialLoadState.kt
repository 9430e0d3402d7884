/*
 * Maps an ADTaskPageDataSource to its initialLoad NetworkState LiveData, exposing that source's
 * initial-load status.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.ADTaskPageDataSource

internal object ADTaskListInitialLoadState : Function<ADTaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: ADTaskPageDataSource): MutableLiveData<NetworkState> {
        // Reads from whichever source instance is passed in on each call.
        return input.initialLoad
    }
}
