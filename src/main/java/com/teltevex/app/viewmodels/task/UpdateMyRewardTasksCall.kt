/*
 * Sends a reward task's id and new state with UserRepository's current authorization; the response
 * comes back untyped.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun updateMyRewardTasksCall(taskId: String, state: String): Any? {
    return API.service.updateMyRewardTasks(
        UserRepository.authorization,
        taskId,
        state
    )
}
