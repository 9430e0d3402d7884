package com.teltevex.app.viewmodels.task

import androidx.lifecycle.viewModelScope

import com.teltevex.app.ui.LoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun TaskViewModel.performGetTaskDetail(taskId: String) {
    val remoteTaskDetail = repository.getTaskDetail(taskId)
    // Nothing happens unless code is 0 and data is non-null, so the loading dialog stays open on
    // failure or empty data.
    if (remoteTaskDetail.code == 0) {
        val task = remoteTaskDetail.data
        if (null != task) {
            // Instructions are built from the task before switching to the main thread.
            val instructions = setInstructions(task)
            viewModelScope.launch(Dispatchers.Main) {
                taskDetail.postValue(task)
                taskInstructions.postValue(instructions)
                LoadingDialog.instance().dismiss()
            }
        }
    }
}
