/*
 * Sends a comment through the repository and, only when the code equals CODE_OK, runs onSuccess on
 * the main dispatcher.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.viewModelScope
import com.teltevex.app.data.CODE_OK

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun TaskViewModel.performAddComment(
    type: String,
    content: String,
    taskId: String,
    onSuccess: () -> Unit
) {

    val response = repository.addComment(type, content, taskId)
    if (response.code == CODE_OK) {
        viewModelScope.launch(Dispatchers.Main) {
            onSuccess.invoke()
        }
    }
    // The server message is posted whether or not the call succeeded.
    taskToastMsg.postValue(response.msg)
}
