package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

// Only the first four arguments are passed; the remaining parameters keep their defaults.
suspend fun TaskRepository.findADTaskRequest(pageNo: String,pageSize: String) =
        API.service.findADTask(UserRepository.authorization,pageNo,pageSize,"0")
