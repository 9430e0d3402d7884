package com.teltevex.app.viewmodels.account

internal class UserViewModelSendTextMessageInner(private val outer: UserViewModelSendTextMessage) {
    suspend operator fun invoke() {
        // Runs the caller's callback after a successful send.
        outer.onSuccess()
    }
}
