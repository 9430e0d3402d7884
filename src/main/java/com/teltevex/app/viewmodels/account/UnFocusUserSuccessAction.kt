/*
 * Runs the request's onSuccess inside the coroutine started by launchUI.
 */
package com.teltevex.app.viewmodels.account

internal class UnFocusUserSuccessAction(private val request: UnFocusUserRequest) {
    suspend operator fun invoke() {
        request.onSuccess()
    }
}
