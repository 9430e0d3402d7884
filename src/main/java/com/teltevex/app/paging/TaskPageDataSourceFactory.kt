/*
 * Builds a fresh TaskPageDataSource with the same repository, task type and sort each time Paging
 * calls create, such as after invalidation. It posts that source to sourceLiveData so callers can
 * reach the current source's state LiveData.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.viewmodels.task.TaskRepository

class TaskPageDataSourceFactory(
    private val taskRepository: TaskRepository,
    private val taskType: Int,
    private val sort: String? = null
) : DataSource.Factory<Int, SimpleTask>() {

    val sourceLiveData = MutableLiveData<TaskPageDataSource>()

    override fun create(): DataSource<Int, SimpleTask> {
        val taskPageDataSource = TaskPageDataSource(taskRepository, taskType, sort)
        sourceLiveData.postValue(taskPageDataSource)
        return taskPageDataSource
    }
}
