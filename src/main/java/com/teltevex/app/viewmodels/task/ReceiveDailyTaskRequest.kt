/*
 * Sends dailyTaskId with UserRepository.authorization to receiveDailyTask and returns its result
 * unchanged.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun receiveDailyTaskRequest(dailyTaskId: String) =
    API.service.receiveDailyTask(
        UserRepository.authorization,
        dailyTaskId
    )
