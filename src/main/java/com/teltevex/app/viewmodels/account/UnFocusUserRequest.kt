/*
 * Asks the repository to unfocus focusId. On CODE_OK, onSuccess runs through launchUI and a fixed
 * confirmation goes to errorText. Otherwise the server's msg goes there.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.data.CODE_OK

internal class UnFocusUserRequest(
    private val model: UserViewModel,
    private val focusId: String,
    val onSuccess: () -> Unit
) {

    suspend operator fun invoke() {
        val apiResult = model.repository.unFocusUser(focusId)
        if (apiResult.code == CODE_OK) {
            model.launchUI { UnFocusUserSuccessAction(this@UnFocusUserRequest)() }
            // postValue works from any thread, so this call does not need the UI dispatcher.
            model.errorText.postValue("取消关注成功")
        } else {
            model.errorText.postValue(apiResult.msg)
        }
    }
}
