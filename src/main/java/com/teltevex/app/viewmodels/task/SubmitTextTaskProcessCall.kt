package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * The process id is passed through unchanged; the caller gets the untyped response.
 */
suspend fun submitTextTaskProcessCall(
    taskProcessId: String, content: String
): Any? {
    return API.service.submitTextTaskProcess(
        UserRepository.authorization,
        taskProcessId,
        content
    )
}
