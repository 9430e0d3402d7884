/*
 * Percent-encodes the stored parameter with Uri.encode, then enqueues the loginWithSmsCode2 call
 * so a LoginSmsCodeCallback holding the model handles the response.
 */
package com.teltevex.app.viewmodels.account

import android.net.Uri

import com.teltevex.app.api.API

internal class LoginSmsCodeRequest(
    private val model: UserViewModel,
    private val encodeParam: String
) {
    operator fun invoke() {
        val enCode = Uri.encode(encodeParam)
        API.service.loginWithSmsCode2(
            enCode
        )
            .enqueue(LoginSmsCodeCallback(model))
    }
}
