/*
 * Sends the message through the model's repository. Only a CODE_OK result leads to
 * SendTextMessageSuccessAction running onSuccess through launchUI.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.data.CODE_OK

internal class SendTextMessageRequest(
    private val model: UserViewModel,
    private val messageUserId: String,
    private val content: String,
    private val pic: String,
    val onSuccess: () -> Unit
) {

    suspend operator fun invoke() {
        val result = model.repository.sendMessage(messageUserId, content, pic)
        // Any other code ends here, with no callback and no error text.
        if (result.code == CODE_OK) {
            model.launchUI { SendTextMessageSuccessAction(this@SendTextMessageRequest)() }
        }
    }
}
