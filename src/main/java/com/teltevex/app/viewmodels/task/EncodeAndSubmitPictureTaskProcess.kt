/*
 * Turns a bitmap into the upload format from Utils.encodeBitmap, submits it for the given process
 * through the repository, and reports the outcome through taskToastMsg.
 */
package com.teltevex.app.viewmodels.task

import android.graphics.Bitmap

import androidx.lifecycle.viewModelScope

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.utilities.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun TaskViewModel.encodeAndSubmitPictureTaskProcess(
    taskRepository: TaskRepository,
    processId: String,
    bitmap: Bitmap,
    onSuccess: () -> Unit
) {
    Utils.encodeBitmap(bitmap).let { img ->
        taskRepository.submitPictureTaskProcess(processId, img).also { response ->
            if (response.code == CODE_OK) {
                // postValue can be called off the main thread; a fixed prefix is added to the
                // server message on success.
                taskToastMsg.postValue("上传" + response.msg)
                // Launching on Dispatchers.Main makes the UI callback run on the main thread even
                // when this suspend call runs elsewhere.
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess()
                }
            } else {
                taskToastMsg.postValue(response.msg)
            }
        }
    }
}
