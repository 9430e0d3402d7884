/*
 * Pages advertising tasks by passing each page number and size straight to
 * TaskRepository.findADTask, with loading state handled by BasicPageDataSource.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ADTask
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.viewmodels.task.TaskRepository

class ADTaskPageDataSource(private val repository: TaskRepository) : BasicPageDataSource<ADTask>() {
    override suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse<out List<ADTask>?> {
        return repository.findADTask(pageNo, pageSize)
    }
}
