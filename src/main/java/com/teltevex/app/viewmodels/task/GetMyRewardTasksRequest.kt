/*
 * Fetches reward tasks in the given state, reading authorization at each call.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun getMyRewardTasksRequest(state: String) = API.service.getMyRewardTasks(UserRepository.authorization, state)
