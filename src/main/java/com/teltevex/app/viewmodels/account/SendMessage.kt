/*
 * Sends text content and a pic value to the given user, attaching the authorization stored in
 * UserRepository.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun sendMessage(
    messageUserId: String,
    content: String,
    pic: String,
) = API.service.sendMessage(
    UserRepository.authorization,
    messageUserId,
    content,
    pic
)
