/*
 * Supplies the page fetch for the user's daily tasks to BasicPageDataSource, forwarding the page
 * number, page size and state filter to TaskRepository.getMyDailyTask.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.viewmodels.task.TaskRepository

class DailyTaskPageDataSource(private val repository : TaskRepository,
    private val state : String)
    : BasicPageDataSource<DailyTaskData>() {
    override suspend fun getDataList(pageNo: String,pageSize: String): ApiResponse<out List<DailyTaskData>?> {
        return repository.getMyDailyTask(pageNo,pageSize,state)
    }
}
