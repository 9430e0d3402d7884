/*
 * Requests the fan list using the stored authorization and the fixed argument "2".
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun UserRepository.fetchFollowsList() = API.service.getListOfFan(UserRepository.authorization, "2")
