package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * Reads the authorization at call time.
 */
suspend fun getMyTaskByIdRequest(taskId: String) = API.service.getMyTaskByTaskId(UserRepository.authorization, taskId)
