/*
 * Identity function that returns the given comments LiveData unchanged, so the same paged comment
 * stream is observed with no mapping.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.teltevex.app.data.TaskComment

internal object TaskCommentsFunction :
    Function<LiveData<PagedList<TaskComment>>, LiveData<PagedList<TaskComment>>> {
    override fun apply(
        livedata: LiveData<PagedList<TaskComment>>
    ) = livedata
}
