/*
 * Fetches recommended tasks; takes no filter and reads authorization at each call.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun getRecommendTaskRequest() = API.service.getRecommendTasks(UserRepository.authorization)
