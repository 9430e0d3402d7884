/*
 * Calls receiveDailyTaskReward with UserRepository.authorization and myDailyTaskId. This id is
 * named differently from receiveDailyTaskRequest's dailyTaskId.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun receiveDailyTaskRewardRequest(myDailyTaskId: String) =
    API.service.receiveDailyTaskReward(
        UserRepository.authorization,
        myDailyTaskId
    )
