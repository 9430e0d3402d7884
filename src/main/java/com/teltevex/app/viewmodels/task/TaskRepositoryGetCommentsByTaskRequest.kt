/*
 * Requests one page from getCommentsByTask, placing UserRepository.authorization before pageNo,
 * pageSize and taskId, all passed unchanged.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun TaskRepository.getCommentsByTaskRequest(pageNo: String,pageSize: String,taskId: String) =
        API.service.getCommentsByTask(UserRepository.authorization,pageNo,pageSize,taskId)
