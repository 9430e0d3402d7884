/*
 * Submits all five profile fields in one call with the authorization stored in UserRepository,
 * passing each argument through unchanged and in order.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun updateUserInfo(
    name: String,
    realName: String,
    alipay: String,
    qq: String,
    headPic: String
) = API.service.updateUserInfo(
    UserRepository.authorization,
    name,
    realName,
    alipay,
    qq,
    headPic
)
