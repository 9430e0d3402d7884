/*
 * Builds a new CommentPageDataSource for the same task each time the Paging library asks for one,
 * and publishes it through sourceLiveData so observers can reach the current source.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.TaskComment
import com.teltevex.app.viewmodels.task.TaskRepository

class CommentPageDataSourceFactory(private val  taskRepository : TaskRepository,
                                   private val  taskId : String): DataSource.Factory<Int, TaskComment>() {

    val sourceLiveData = MutableLiveData<CommentPageDataSource>()
    override fun create(): DataSource<Int, TaskComment> {
        val source = CommentPageDataSource(taskRepository,taskId)
        // postValue delivers the source to observers later on the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}
