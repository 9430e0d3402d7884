/*
 * Calls checkNewComerTaskStatus with only the current UserRepository.authorization and returns its
 * result.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun TaskRepository.checkNewComerTaskStatusRequest() =
    API.service.checkNewComerTaskStatus(UserRepository.authorization)
