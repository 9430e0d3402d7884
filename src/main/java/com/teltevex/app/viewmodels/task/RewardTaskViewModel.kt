/*
 * Loads and updates reward tasks through a TaskRepository on background coroutines, then posts the
 * results into MutableLiveData fields for the UI to observe. Each method checks response.code
 * against CODE_OK, then posts either data or a message. toastMsg and reviewToast carry the text.
 * Most methods show LoadingDialog with the given context before launching and dismiss it after the
 * response. getRewardDetail, addMyRewardQuota and addMyRewardPrice only dismiss it. Quota and
 * price changes call getRewardDetail again on success, so rewardTask is re-posted with the
 * refreshed detail.
 */
package com.teltevex.app.viewmodels.task

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.MyTask
import com.teltevex.app.data.ReviewTask
import com.teltevex.app.data.RewardTask
import com.teltevex.app.data.TaskX
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.viewmodels.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardTaskViewModel(val repository: TaskRepository) : BaseViewModel() {

    /**
     * Replaced, not merged, by each successful getMyRewardTasks call, whatever state was
     * requested.
     */
    val myRewardTasks = MutableLiveData<List<TaskX>>()

    /**
     * Gets response.msg on failures and after every quota or price change; getMyRewardTasks and
     * updateMyRewardTaskState post an empty string when they succeed.
     */
    val toastMsg = MutableLiveData<String>()

    val pendingRewardList = MutableLiveData<List<TaskX>>()

    /**
     * Requests state "0". A non-OK code or null data leaves pendingRewardList unchanged, and no
     * dialog is shown or dismissed.
     */
    fun loadPendingRewardList() {
        launchIO {
            val response = repository.getMyRewardTasks("0")

            if (response.code == CODE_OK) {
                response.data?.let {
                    pendingRewardList.postValue(it)
                }
            }
        }
    }

    val rewardTask = MutableLiveData<RewardTask>()
    /**
     * The server returns a list, and only its first element is posted; an empty or null list posts
     * nothing. The dialog is dismissed on the UI coroutine whatever the code.
     */
    fun getRewardDetail(taskId: String) {
        launchIO {
            val response = repository.getRewardDetail(taskId)

            if (response.code == CODE_OK) {
                response.data?.run {
                    if (isNotEmpty()) {
                        rewardTask.postValue(first())
                    }
                }
            }
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    /**
     * The dialog is shown before the launch so it is visible while the request runs. postValue is
     * needed because the block runs on Dispatchers.IO. On success response.data is posted as is,
     * even when null.
     */
    fun getMyRewardTasks(state: String, context: Context) {
        try {
            LoadingDialog.instance().show(context)

            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.getMyRewardTasks(state)

                if (response.code == CODE_OK) {
                    myRewardTasks.postValue(response.data)
                    toastMsg.postValue("")
                } else toastMsg.postValue(response.msg)
                LoadingDialog.instance().dismiss()
            }

        } catch (error: Exception) {
            error.printStackTrace()
            LoadingDialog.instance().dismiss()
        }
    }

    val pendingReviewTask = MutableLiveData<List<ReviewTask>>()

    /**
     * Failure text goes to reviewToast rather than toastMsg, so review screens watch a single
     * message field.
     */
    fun getPendingReviewRewardTask(myTaskId: String, context: Context) {
        try {
            LoadingDialog.instance().show(context)

            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.getPendingReviewRewardTask(myTaskId)

                if (response.code == CODE_OK) {
                    pendingReviewTask.postValue(response.data)
                } else reviewToast.postValue(response.msg)
                LoadingDialog.instance().dismiss()
            }

        } catch (error: Exception) {
            error.printStackTrace()
            LoadingDialog.instance().dismiss()
        }
    }

    val reviewToast = MutableLiveData<String>()
    val reviewDone = MutableLiveData<Boolean>()
    /**
     * reviewDone gets true or false for each response, and the catch block also posts false. On
     * success a fixed message goes to reviewToast.
     */
    fun reviewTask(
        myTaskId: String,
        state: String,
        content: String,
        pic: String,
        context: Context
    ) {
        try {
            LoadingDialog.instance().show(context)

            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.reviewTask(myTaskId, state, content, pic)

                if (response.code == CODE_OK) {
                    reviewDone.postValue(true)
                    reviewToast.postValue("审核完成")
                } else {
                    reviewDone.postValue(false)
                    reviewToast.postValue(response.msg)
                }
                LoadingDialog.instance().dismiss()
            }

        } catch (error: Exception) {
            error.printStackTrace()
            LoadingDialog.instance().dismiss()
            reviewDone.postValue(false)
        }
    }

    /**
     * Each of these three wrappers forwards a fixed state code ("3", "4", "0") to
     * updateMyRewardTaskState.
     */
    fun setMyRewardTaskOffShop(taskId: String, onSuccess: () -> Unit) {
        updateMyRewardTaskState(taskId, "3", onSuccess)
    }

    fun setMyRewardTaskPause(taskId: String, onSuccess: () -> Unit) {
        updateMyRewardTaskState(taskId, "4", onSuccess)
    }

    fun setMyRewardTaskStart(taskId: String, onSuccess: () -> Unit) {
        updateMyRewardTaskState(taskId, "0", onSuccess)
    }

    val pendingReviewList = MutableLiveData<List<MyTask>>()

    /**
     * On a non-OK code nothing is posted and no message is sent, but the dialog is still
     * dismissed.
     */
    fun getPendingReviewList(taskId: String, context: Context) {
        try {
            LoadingDialog.instance().show(context)

            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.getPendingReviewListForRewardTask(taskId)

                if (response.code == CODE_OK) {
                    pendingReviewList.postValue(response.data)
                }
                LoadingDialog.instance().dismiss()
            }

        } catch (error: Exception) {
            error.printStackTrace()
            LoadingDialog.instance().dismiss()
        }
    }

    /**
     * No dialog is used here. The callback is launched on Dispatchers.Main so it can touch views,
     * while toastMsg is posted from the IO coroutine.
     */
    private fun updateMyRewardTaskState(taskId: String, state: String, success: () -> Unit) {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.updateMyRewardTasks(taskId, state)

                if (response.code == CODE_OK) {
                    viewModelScope.launch(Dispatchers.Main) {
                        success()
                    }
                    toastMsg.postValue("")

                } else {
                    toastMsg.postValue(response.msg)
                }
            }

        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    /**
     * getRewardDetail starts its own coroutine. toastMsg gets response.msg on success and on
     * failure, for example a rejected addNum still leaves rewardTask untouched but shows the
     * server text.
     */
    fun addMyRewardQuota(taskId: String, addNum: String) {
        launchIO {
            val response = repository.addMyRewardQuota(taskId, addNum)

            if (response.code == CODE_OK) {
                getRewardDetail(taskId)
            }
            toastMsg.postValue(response.msg)
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    /**
     * Follows the same refresh-then-message flow as addMyRewardQuota, with price sent instead of
     * addNum.
     */
    fun addMyRewardPrice(taskId: String, price: String) {
        launchIO {
            val response = repository.addMyRewardPrice(taskId, price)

            if (response.code == CODE_OK) {
                getRewardDetail(taskId)
            }
            toastMsg.postValue(response.msg)
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

}
