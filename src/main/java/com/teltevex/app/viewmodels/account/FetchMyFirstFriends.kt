/*
 * Fetches one page of first friends, passing the page number and size strings along with the
 * authorization.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun UserRepository.fetchMyFirstFriends(pageNo: String, pageSize: String) =
    API.service.getMyFirstFriends(UserRepository.authorization, pageNo, pageSize)
