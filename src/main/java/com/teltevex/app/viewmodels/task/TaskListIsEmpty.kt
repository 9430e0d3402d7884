/*
 * Maps a task page data source to its LiveData flag for an empty result, keeping no state.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.paging.TaskPageDataSource

/**
 * If a list query returns empty.
 */
object TaskListIsEmpty : Function<TaskPageDataSource, MutableLiveData<Boolean>> {
    override fun apply(source: TaskPageDataSource) = source.isEmptyList
}
