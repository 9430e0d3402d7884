/*
 * Calls getMyDailyTask with UserRepository.authorization, then pageNo, pageSize and state, all
 * forwarded as strings.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun TaskRepository.getMyDailyTaskRequest(pageNo: String,pageSize: String,state: String) =
        API.service.getMyDailyTask(UserRepository.authorization,pageNo,pageSize,state)
