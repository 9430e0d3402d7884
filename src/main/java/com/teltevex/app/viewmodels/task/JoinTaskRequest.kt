/*
 * Sends taskId with UserRepository.authorization to joinTask and returns that call's result.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun joinTaskRequest(taskId: String) =
    API.service.joinTask(
        UserRepository.authorization,
        taskId
    )
