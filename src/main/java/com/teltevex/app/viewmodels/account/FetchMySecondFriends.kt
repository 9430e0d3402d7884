/*
 * Fetches one page of second friends, passing the page number and size strings along with the
 * authorization.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun UserRepository.fetchMySecondFriends(pageNo: String, pageSize: String) =
    API.service.getMySecondFriends(UserRepository.authorization, pageNo, pageSize)
