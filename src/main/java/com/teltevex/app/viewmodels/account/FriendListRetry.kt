package com.teltevex.app.viewmodels.account

// Retrying the friends list does nothing.
fun UserRepository.retry() {
}
