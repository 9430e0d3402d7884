package com.teltevex.app.viewmodels.task

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun TaskViewModel.performAddComment(
    type: String,
    content: String,
    taskId: String,
    onSuccess: () -> Unit
) {

    val addComment = repository.addComment(type, content, taskId)
    val code = addComment.code
    // Only code 0 runs onSuccess, and it runs on the main thread; the message is posted whatever
    // the code.
    if (code == 0) {
        viewModelScope.launch(Dispatchers.Main) {
            onSuccess.invoke()
        }
    }
    taskToastMsg.postValue(addComment.msg)
}
