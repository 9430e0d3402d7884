/*
 * Invalidates the factory's latest task page data source when invoked; does nothing if none exists
 * yet.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.paging.TaskPageDataSource
import com.teltevex.app.paging.TaskPageDataSourceFactory

class TaskListInvalidator(private val sourceFactory: TaskPageDataSourceFactory) : () -> Unit {
    override fun invoke() {
        (sourceFactory.sourceLiveData.value)?.invalidate()
    }
}
