/*
 * Requests one page of search results from searchTask, sending UserRepository.authorization, then
 * the paging values and the type, state, taskId, userName, projectName and keyword filters as
 * given.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun searchTaskRequest(pageNo: String, pageSize: String, type: String, state: String, taskId: String, userName: String, projectName: String, keyword: String) =
    API.service.searchTask(
        UserRepository.authorization,
        pageNo,
        pageSize,
        type,
        state,
        taskId,
        userName,
        projectName,
        keyword
    )
