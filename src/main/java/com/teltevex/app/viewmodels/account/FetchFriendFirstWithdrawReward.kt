/*
 * Requests the friend first withdraw reward with the stored authorization value.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun UserRepository.fetchFriendFirstWithdrawReward() =
    API.service.getFriendFirstWithdrawReward(UserRepository.authorization)
