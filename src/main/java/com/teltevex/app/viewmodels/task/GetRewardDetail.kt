package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * Reads the authorization at call time; a null taskId is passed through unchanged.
 */
suspend fun getRewardDetail(taskId: String?) = API.service.getRewardDetail(UserRepository.authorization, taskId)
