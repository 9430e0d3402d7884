/*
 * Creates a new DailyTaskPageDataSource with the same state filter whenever the Paging library
 * asks for one, and publishes each source through sourceLiveData for observers.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.viewmodels.task.TaskRepository

class DailyTaskPageDataSourceFactory(private val repository : TaskRepository,
                                     private val state : String)
    : DataSource.Factory<Int, DailyTaskData>() {

    val sourceLiveData = MutableLiveData<DailyTaskPageDataSource>()
    override fun create(): DataSource<Int, DailyTaskData> {
        val source = DailyTaskPageDataSource(repository,state)
        // postValue updates observers later on the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}
