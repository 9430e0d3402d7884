/*
 * Builds a SearchTaskPageDataSource for one fixed search, passing the user name, project name and
 * keyword given at construction, each null by default, to every source it creates.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.SimpleTask
import com.teltevex.app.viewmodels.task.TaskRepository

class SearchTaskDataSourceFactory(
    private val repository: TaskRepository,
    private val userName: String? = null,
    private val projectName: String? = null,
    private val keyword: String? = null
) : DataSource.Factory<Int, SimpleTask>() {
    val sourceLiveData = MutableLiveData<SearchTaskPageDataSource>()

    override fun create(): DataSource<Int, SimpleTask> {
        val source = SearchTaskPageDataSource(repository, userName, projectName, keyword)
        // postValue delivers to observers later on the main thread, so they see the new source
        // only after create has returned it.
        sourceLiveData.postValue(source)
        return source
    }
}
