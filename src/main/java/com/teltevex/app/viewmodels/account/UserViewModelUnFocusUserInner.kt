package com.teltevex.app.viewmodels.account

internal class UserViewModelUnFocusUserInner(private val outer: UserViewModelUnFocusUser) {
    suspend operator fun invoke() {
        // Runs the caller's callback after a successful unfollow.
        outer.onSuccess()
    }
}
