/*
 * Fetches one page of conversations with the given user, attaching the authorization stored in
 * UserRepository; page number and size are passed as strings.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun getUserConversationList(
    messageUserId: String,
    pageNo: String,
    pageSize: String
) = API.service.getUserConversations(
    UserRepository.authorization,
    messageUserId,
    pageNo,
    pageSize
)
