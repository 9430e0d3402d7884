package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * Takes a my-task id, not a task id.
 */
suspend fun getPendingReviewRewardTaskRequest(myTaskId: String) = API.service.getPendingReviewRewardTask(UserRepository.authorization, myTaskId)
