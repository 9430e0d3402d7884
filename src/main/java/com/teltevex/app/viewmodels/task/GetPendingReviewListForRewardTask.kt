package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * Reads the authorization at call time.
 */
suspend fun getPendingReviewListForRewardTask(taskId: String) = API.service.getPendingReviewListForRewardTask(UserRepository.authorization, taskId)
