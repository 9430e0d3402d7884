/*
 * Calls addMyRewardPrice with UserRepository.authorization, read on each call, then taskId and
 * price unchanged.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun TaskRepository.addMyRewardPriceRequest(taskId: String,price: String) =
    API.service.addMyRewardPrice(UserRepository.authorization,taskId,price)
