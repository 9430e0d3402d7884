/*
 * Requests the fan count using the stored authorization and the fixed argument "2".
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun UserRepository.fetchFollowsNum() = API.service.getNumOfFan(UserRepository.authorization, "2")
