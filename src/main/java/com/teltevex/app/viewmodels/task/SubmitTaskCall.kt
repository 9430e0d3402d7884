/*
 * Submits a task by its id with UserRepository's authorization, read at each call, returning the
 * untyped response.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun submitTaskCall(myTaskId: String): Any? {
    return API.service.submitTask(
        UserRepository.authorization,
        myTaskId
    )
}
