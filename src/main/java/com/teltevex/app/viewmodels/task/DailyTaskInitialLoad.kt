/*
 * Maps a daily-task page data source to the LiveData holding its initial-load network state; keeps
 * no state itself.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.DailyTaskPageDataSource

object DailyTaskInitialLoad : Function<DailyTaskPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(source: DailyTaskPageDataSource) = source.initialLoad
}
