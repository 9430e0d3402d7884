package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * The process id is passed through unchanged; the caller gets the untyped response.
 */
suspend fun submitPictureTaskProcessCall(
    taskProcessId: String, pic: String
): Any? {
    return API.service.submitPictureTaskProcess(
        UserRepository.authorization,
        taskProcessId,
        pic
    )
}
