/*
 * Asks the repository to join a task, then sets the toast message and button label from the
 * response code.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.viewModelScope
import com.teltevex.app.data.CODE_OK

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun TaskViewModel.performJoinTask(taskId: String, onSuccess: () -> Unit) {
    val response = repository.joinTask(taskId)
    if (response.code == CODE_OK) {
        // The task state is refreshed before onSuccess is launched.
        getMyTaskStateFor(taskId)
        taskToastMsg.postValue("报名" + response.msg)
        btnActionText.postValue("提交")
        viewModelScope.launch(Dispatchers.Main) {
            onSuccess.invoke()
        }
    } else {
        // On failure the server message is shown unchanged and the button goes back to its join
        // label.
        taskToastMsg.postValue(response.msg)
        btnActionText.postValue("立即报名")
    }
}
