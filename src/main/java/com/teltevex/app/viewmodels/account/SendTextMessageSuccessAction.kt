/*
 * Runs the request's onSuccess inside the coroutine started by launchUI.
 */
package com.teltevex.app.viewmodels.account

internal class SendTextMessageSuccessAction(private val request: SendTextMessageRequest) {
    suspend operator fun invoke() {
        request.onSuccess()
    }
}
