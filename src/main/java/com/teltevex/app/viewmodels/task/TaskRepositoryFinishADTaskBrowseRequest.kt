/*
 * Calls finishADTask with UserRepository.authorization and the given taskId and returns its result
 * directly.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun TaskRepository.finishADTaskBrowseRequest(taskId: String) =
    API.service.finishADTask(UserRepository.authorization,taskId)
