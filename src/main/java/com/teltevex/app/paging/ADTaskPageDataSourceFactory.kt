/*
 * Builds a new ADTaskPageDataSource each time Paging asks for one. It publishes each new source
 * through sourceLive so observers can reach that source's loading-state LiveData.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.teltevex.app.data.ADTask
import com.teltevex.app.viewmodels.task.TaskRepository

class ADTaskPageDataSourceFactory(private val repository: TaskRepository) : DataSource.Factory<Int, ADTask>() {

    val sourceLive = MutableLiveData<ADTaskPageDataSource>()

    override fun create(): DataSource<Int, ADTask> {
        val data = ADTaskPageDataSource(repository)
        // postValue hands the value over to the main thread later, so observers see the new source
        // only after create has already returned it.
        sourceLive.postValue(data)
        return data
    }
}
