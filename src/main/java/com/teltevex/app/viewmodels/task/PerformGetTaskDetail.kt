package com.teltevex.app.viewmodels.task

import androidx.lifecycle.viewModelScope

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.ui.LoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun TaskViewModel.performGetTaskDetail(taskId: String) {
    val remoteTaskDetail = repository.getTaskDetail(taskId)
    // The detail is shown only when code is 0 and data is non-null; otherwise the loading dialog
    // is dismissed too, and a failure shows the server's message.
    if (remoteTaskDetail.code == CODE_OK) {
        val task = remoteTaskDetail.data
        if (null != task) {
            // Instructions are built from the task before switching to the main thread.
            val instructions = setInstructions(task)
            viewModelScope.launch(Dispatchers.Main) {
                taskDetail.postValue(task)
                taskInstructions.postValue(instructions)
                LoadingDialog.instance().dismiss()
            }
            return
        }
    } else taskToastMsg.postValue(remoteTaskDetail.msg)
    viewModelScope.launch(Dispatchers.Main) { LoadingDialog.instance().dismiss() }
}
