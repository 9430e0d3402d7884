/*
 * Requests the friend first new task reward with the stored authorization value.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun UserRepository.fetchFriendFirstNewTaskReward() =
    API.service.getFriendFirstNewTaskReward(UserRepository.authorization)
