/*
 * Calls addMyRewardQuota with UserRepository.authorization, read on each call, then taskId and num
 * unchanged.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun TaskRepository.addMyRewardQuotaRequest(taskId: String,num: String) =
    API.service.addMyRewardQuota(UserRepository.authorization,taskId,num)
