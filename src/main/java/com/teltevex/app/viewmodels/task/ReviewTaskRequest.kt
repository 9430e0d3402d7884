/*
 * Forwards myTaskId with its content, state and pic strings to reviewTask under
 * UserRepository.authorization, returning that result.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun reviewTaskRequest(myTaskId: String, content: String, state: String, pic: String) =
    API.service.reviewTask(
        UserRepository.authorization,
        myTaskId,
        content,
        state,
        pic
    )
