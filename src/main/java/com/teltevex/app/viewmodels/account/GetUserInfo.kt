/*
 * Fetches the current user's info using the authorization stored in UserRepository.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun getUserInfo() =
    API.service.getUserInfo(UserRepository.authorization)
