/*
 * Turns a task-state number into a paged daily-task list: posting taskState makes repoResult fetch
 * a new Listing, and dailyTasks switches to that Listing's pagedList. Accept and reward calls send
 * a repository request inside launchIO and report its message through errorMsg.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.DailyTaskData
import com.teltevex.app.data.Listing
import com.teltevex.app.viewmodels.BaseViewModel

class DailyTaskViewModel : BaseViewModel() {

    private val repository by lazy {
        TaskRepository()
    }

    val taskState = MutableLiveData<Int>()
    /**
     * Runs on every taskState emission, so each call to getDailyTask builds a new Listing.
     */
    val repoResult: LiveData<Listing<DailyTaskData>> = Transformations.map(taskState) {
        repository.getMyDailyTask(it)
    }

    //更新列表监听
    val dailyTasks: LiveData<PagedList<DailyTaskData>> =
        Transformations.switchMap(repoResult) { it.pagedList }
    val errorMsg = MutableLiveData<String>()

    fun getDailyTask(taskState: Int) {
        this.taskState.postValue(taskState)
    }

    fun acceptDailyTask(dailyTaskId: String, onSuccess: () -> Unit) {
        launchIO {
            val result = repository.receiveDailyTask(dailyTaskId)
            if (result.code == CODE_OK) {
                launchUI { onSuccess.invoke() }
            }
            // Posted whether or not the code was CODE_OK; onSuccess runs only on CODE_OK.
            errorMsg.postValue(result.msg)
        }

    }

    fun receiveDailyTaskAward(myDailyTaskId: String, onSuccess: () -> Unit) {
        launchIO {
            val result = repository.receiveDailyTaskReward(myDailyTaskId)
            if (result.code == CODE_OK) {
                launchUI { onSuccess() }
            }
            errorMsg.postValue(result.msg)
        }
    }
}
