/*
 * Fetches a page of the user's messages filtered by isRead, attaching the authorization stored in
 * UserRepository.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun getUserMessageList(
    isRead: String,
    pageNo: String,
    pageSize: String
) = API.service.getUserMessages(
    UserRepository.authorization,
    isRead,
    pageNo,
    pageSize
)
