/*
 * Maps a task page data source to its networkState LiveData, separate from the initialLoad one;
 * keeps no state.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.TaskPageDataSource

object TaskListNetworkState : Function<TaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(source: TaskPageDataSource) = source.networkState
}
