package com.teltevex.app.viewmodels.task

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.teltevex.app.Configuration
import com.teltevex.app.api.API
import com.teltevex.app.data.ADTask
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.Listing
import com.teltevex.app.data.MyTask
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.NewComerTaskStatus
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.data.Task
import com.teltevex.app.data.TaskComment
import com.teltevex.app.model.InstructionsType
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.viewmodels.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the task screens' state as LiveData: paged lists and search results come from a trigger
 * LiveData mapped to a repository listing, and one-off actions run in IO coroutines that report
 * back through postValue, so they can be called from any thread.
 */
class TaskViewModel(val repository: TaskRepository) : BaseViewModel() {

    /**
     * As a data class, two fetchers with the same type and sort are equal. Posting one still
     * triggers the map below, because MutableLiveData notifies on every set, so each filterType
     * call builds a fresh listing.
     */
    data class TasksFetcher(val type: Int, val sort: String? = null)

    val myTaskList = MutableLiveData<List<MyTask>>()
    val taskToastMsg = MutableLiveData<String>()
    val recommendTasks = MutableLiveData<List<SimpleTask>>()
    val taskDetail = MutableLiveData<Task>()
    val myTaskState = MutableLiveData<MyTask>()
    val btnActionText = MutableLiveData<String>()
    val taskInstructions = MutableLiveData<List<InstructionsType>>()

    private val taskIdForDetail = MutableLiveData<String>()
    /**
     * Each posted task id creates a new comment source through the repository. The switchMap below
     * then moves observers onto the newest inner LiveData and drops the previous one.
     */
    private val commentResult: LiveData<LiveData<PagedList<TaskComment>>> = Transformations.map(taskIdForDetail) {
        repository.getTaskComments(it)
    }

    val taskComments: LiveData<PagedList<TaskComment>> = Transformations.switchMap(commentResult) { it }

    /**
     * postValue is asynchronous. If several ids are posted before the main thread runs, only the
     * last one reaches the map.
     */
    fun getComments(taskId: String) = taskIdForDetail.postValue(taskId)

    fun addComment(type: String, content: String, taskId: String, onSuccess: () -> Unit) {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.addComment(type, content, taskId)
                if (response.code == CODE_OK) {
                    // Re-posting the same id rebuilds the comment source, so the new comment shows
                    // up in taskComments. On a non-OK code, no toast is posted and onSuccess is
                    // not called.
                    getComments(taskId)
                    taskToastMsg.postValue(response.msg)
                    launchUI { onSuccess.invoke() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The trigger for the task list. taskList, tasksRefreshState and isTaskListEmpty all read the
     * same repoResult, so they stay on the same listing.
     */
    private val tasksFetcher = MutableLiveData<TasksFetcher>()
    private val repoResult: LiveData<Listing<SimpleTask>> = Transformations.map(tasksFetcher) {
        repository.getTaskList(it.type, it.sort)
    }
    val taskList: LiveData<PagedList<SimpleTask>> = Transformations.switchMap(repoResult) { it.pagedList }
    val tasksRefreshState: LiveData<NetworkState> = Transformations.switchMap(repoResult) { it.refreshState }
    val isTaskListEmpty: LiveData<Boolean> =
            Transformations.switchMap(repoResult, IsTaskListEmptyFunction)

    fun filterType(taskType: Int, sort: String? = null) {
        tasksFetcher.postValue(TasksFetcher(taskType, sort))
    }

    fun refreshTaskList() {
        // If no list has loaded yet, the safe calls make this do nothing. Otherwise the current
        // paged list's data source is invalidated rather than re-posting the fetcher.
        taskList.value?.dataSource?.invalidate()
    }

    fun submitTask(taskProcessId: String?, validText: String?) {
        // Read here, where the caller has just checked that a task state is loaded, and not in the
        // coroutine, where a reload may have cleared it meanwhile; without one nothing is sent.
        val myTaskId = myTaskState.value?.myTaskId ?: return
        try {
            viewModelScope.launch(Dispatchers.IO) {
                // The text answer is sent only when both values are present. Otherwise only the
                // task itself is submitted.
                if (taskProcessId != null && validText != null) {
                    repository.submitTextTaskProcess(taskProcessId, validText)
                }
                // The earlier text-process submit is awaited before this call, so the task is
                // submitted only after its text answer has been sent.
                val response = repository.submitTask(myTaskId)
                if (response.code == CODE_OK) {
                    // On success, the server message is prefixed with a fixed label and the button
                    // switches to the under-review text.
                    taskToastMsg.postValue("提交" + response.msg)
                    btnActionText.postValue("审核中")
                } else
                    taskToastMsg.postValue(response.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun joinTask(taskId: String) {
        // If the detail is not loaded yet, publisherId is null and the comparison uses that null.
        // The self-publish check therefore depends on getTaskDetail having run first.
        val publisherId = taskDetail.value?.task?.userId
        if (publisherId == Configuration.user_id) {
            taskToastMsg.postValue("不能报名自己发布的任务")
            return
        }
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.joinTask(taskId)
                if (response.code == CODE_OK) {
                    // Reloads the participation record, so myTaskState gets the myTaskId that
                    // submitTask needs.
                    getMyTaskStateFor(taskId)
                    taskToastMsg.postValue("报名" + response.msg)
                    btnActionText.postValue("提交")
                } else {
                    taskToastMsg.postValue(response.msg)
                    btnActionText.postValue("立即报名")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the overload above, this one skips the self-publish check, posts no toast or button
     * text, and gives no signal on failure.
     */
    fun joinTask(taskId: String, onSuccess: () -> Unit) {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.joinTask(taskId)
                if (response.code == CODE_OK) {
                    getMyTaskStateFor(taskId)
                    launchUI { onSuccess.invoke() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun submitPictureTaskProcess(processId: String?, bitmap: Bitmap?, onSuccess: () -> Unit) {
        // A missing process id or bitmap returns silently, with no message and no callback.
        if (processId == null || bitmap == null) return
        try {
            viewModelScope.launch(Dispatchers.IO) {
                encodeAndSubmitPictureTaskProcess(repository, processId, bitmap, onSuccess)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes one request per state, one after another. The loading dialog is dismissed whatever the
     * result.
     */
    fun getMyTasks(state: Array<String>, context: Context) {
        try {
            LoadingDialog.instance().show(context)
            viewModelScope.launch(Dispatchers.IO) {
                var i = 0
                val tasks = ArrayList<MyTask>()
                val tempList = ArrayList<MyTask>()
                state.forEach {
                    val response = repository.getMyTasks(it)
                    if (response.code == CODE_OK) {
                        // i counts successful states. Each failing state posts its own server
                        // message, so a later one can replace an earlier one.
                        i++
                        tempList.addAll(response.data ?: arrayListOf())
                    } else taskToastMsg.postValue(response.msg)
                }
                // Only publish once every state was fetched successfully
                if (i == state.size) {
                    // Example: for states "0" and "4", if the second request fails then i is 1
                    // against a size of 2. Nothing is published and myTaskList keeps its previous
                    // value.
                    tasks.apply { addAll(tempList) }
                    myTaskList.postValue(tasks)
                    // An empty message follows the successful load, replacing any earlier failure
                    // text.
                    taskToastMsg.postValue("")
                }
                LoadingDialog.instance().dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoadingDialog.instance().dismiss()
        }
    }

    fun getRecommendTask() {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.getRecommendTask()
                if (response.code == CODE_OK) {
                    // A null body on an OK code posts nothing, leaving recommendTasks and the
                    // toast unchanged.
                    response.data?.run {
                        recommendTasks.postValue(this)
                        taskToastMsg.postValue("")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getTaskDetail(taskId: String, context: Context) {
        try {
            // The dialog is dismissed whatever the answer; a failure shows the server's message.
            LoadingDialog.instance().show(context)
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.getTaskDetail(taskId)
                if (response.code == CODE_OK) {
                    response.data?.run {
                        taskDetail.postValue(this)
                        taskInstructions.postValue(setInstructions(this))
                        // The state is looked up with the id returned inside the detail, not the
                        // taskId argument.
                        getMyTaskStateFor(this.task.taskId)
                    }
                } else taskToastMsg.postValue(response.msg)
                LoadingDialog.instance().dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoadingDialog.instance().dismiss()
        }
    }

    /**
     * Drives both the button label and myTaskState. Non-OK responses and null bodies leave both
     * untouched.
     */
    fun getMyTaskStateFor(taskId: String) {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.getMyTaskById(taskId)
                if (response.code == CODE_OK) {
                    response.data?.run {
                        // Only records in state "0" or "4" count as an active participation.
                        val filter = filter {
                            it.state == "0" || it.state == "4"
                        }
                        if (filter.isNotEmpty()) {
                            Log.e("taskState", filter.size.toString())
                            btnActionText.postValue("提交")
                            // With several matches, the first one in server order wins. Example:
                            // states "2", "4", "0" filter down to "4" and "0", and the "4" record
                            // is used.
                            myTaskState.postValue(filter[0])
                        } else {
                            btnActionText.postValue("立即报名")
                            // Clearing the state makes a later submitTask return without sending
                            // anything.
                            myTaskState.postValue(null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This and the next two search triggers are independent pipelines. Each passes a single named
     * argument to searchTask, and each keeps its own listing and refresh state.
     */
    private val searchUserName = MutableLiveData<String>()

    private val searchUserNameRepo: LiveData<Listing<SimpleTask>> = Transformations.map(searchUserName) {
        repository.searchTask(userName = it)
    }

    val searchUserNameTasks: LiveData<PagedList<SimpleTask>> = Transformations.switchMap(searchUserNameRepo) { it.pagedList }
    val searchUserNameRefreshState: LiveData<NetworkState> = Transformations.switchMap(searchUserNameRepo) { it.refreshState }

    fun searchByUserName(userName: String) = searchUserName.postValue(userName)

    private val searchProjectName = MutableLiveData<String>()

    private val searchProjectNameRepo: LiveData<Listing<SimpleTask>> = Transformations.map(searchProjectName) {
        repository.searchTask(projectName = it)
    }

    val searchProjectNameTasks: LiveData<PagedList<SimpleTask>> = Transformations.switchMap(searchProjectNameRepo) { it.pagedList }
    val searchProjectNameRefreshState: LiveData<NetworkState> = Transformations.switchMap(searchProjectNameRepo) { it.refreshState }

    fun searchByProjectName(projectName: String) = searchProjectName.postValue(projectName)

    private val searchKeyword = MutableLiveData<String>()

    private val searchKeywordRepo: LiveData<Listing<SimpleTask>> = Transformations.map(searchKeyword) {
        repository.searchTask(keyword = it)
    }

    val searchKeywordTasks: LiveData<PagedList<SimpleTask>> = Transformations.switchMap(searchKeywordRepo) { it.pagedList }
    val searchKeywordRefreshState: LiveData<NetworkState> = Transformations.switchMap(searchKeywordRepo) { it.refreshState }

    fun searchByKeyword(keyword: String) = searchKeyword.postValue(keyword)

    /**
     * Returns one entry per process, in the same order. It is called from getTaskDetail on the IO
     * dispatcher.
     */
    fun setInstructions(task: Task): List<InstructionsType> {
        return task.taskProcessList.map {
            // A type that is not numeric throws NumberFormatException here, and nothing in this
            // method catches it.
            val type = it.type.toInt()
            when (type) {
                // For picture-type steps, content is turned into a picture URL and stored as
                // photoUrl.
                InstructionsType.TYPE_GRAPHIC, InstructionsType.TYPE_QR_CODE, InstructionsType.TYPE_CAPTURE -> InstructionsType(type, textDescription = it.title, photoUrl = API.getPicUrl(it.content))
                // For text and link-type steps, content is passed through unchanged as link.
                InstructionsType.TYPE_CARD_INFO, InstructionsType.TYPE_LINK, InstructionsType.TYPE_VALID_TEXT -> InstructionsType(type, textDescription = it.title, link = it.content)
                else -> InstructionsType(-1)
            }
        }
    }

    val newComerTask = MutableLiveData<NewComerTaskStatus>()

    fun checkNewComerTaskStatus() {
        launchIO {
            val response = repository.checkNewComerTaskStatus()
            if (response.code == CODE_OK) {
                response.data?.run {
                    newComerTask.postValue(this)
                }
            }
            // The check's loading indicator is dismissed whether or not the request succeeded.
            launchUI { dismissCheckNewComerLoading() }
        }
    }

    /**
     * This method and the three below it share one shape: call the repository, re-check newcomer
     * status on success, always show the server message, and dismiss that step's loading
     * indicator.
     */
    fun updateNewComerTaskShareStatus() {
        launchIO {
            val response = repository.updateNewComerTaskShareStatus()
            if (response.code == CODE_OK) {
                // The re-check starts its own coroutine, so newComerTask may update after the
                // toast below.
                checkNewComerTaskStatus()
            }
            taskToastMsg.postValue(response.msg)
            launchUI { dismissUpdateNewComerTaskShareLoading() }
        }
    }

    fun updateNewComerTask1Status() {
        launchIO {
            val response = repository.updateNewComerTask1Status()
            if (response.code == CODE_OK) {
                checkNewComerTaskStatus()
            }
            taskToastMsg.postValue(response.msg)
            launchUI { dismissUpdateNewComerTask1Loading() }
        }
    }

    fun updateNewComerTask5Status() {
        launchIO {
            val response = repository.updateNewComerTask5Status()
            if (response.code == CODE_OK) {
                checkNewComerTaskStatus()
            }
            taskToastMsg.postValue(response.msg)
            launchUI { dismissUpdateNewComerTask5Loading() }
        }
    }

    fun updateNewComerTask8Status() {
        launchIO {
            val response = repository.updateNewComerTask8Status()
            if (response.code == CODE_OK) {
                checkNewComerTaskStatus()
            }
            taskToastMsg.postValue(response.msg)
            launchUI { dismissUpdateNewComerTask8Loading() }
        }
    }

    /**
     * The posted value is never read. Posting 1 again still notifies the map, so each
     * getADTaskList call builds a new ad listing.
     */
    private val adRefresh = MutableLiveData<Int>()

    private val adRepo: LiveData<Listing<ADTask>> = Transformations.map(adRefresh) {
        repository.getADTaskList()
    }

    val adList: LiveData<PagedList<ADTask>> = Transformations.switchMap(adRepo) { it.pagedList }

    fun getADTaskList() {
        adRefresh.postValue(1)
    }

    val adRefreshState: LiveData<NetworkState> = Transformations.switchMap(adRepo) { it.refreshState }

    fun finishADTaskBrowse(taskId: String) {
        launchIO {
            val response = repository.finishADTaskBrowse(taskId)
            // The server message is shown whatever the response code, and the loading indicator is
            // then dismissed.
            taskToastMsg.postValue(response.msg)
            launchUI { dismissFinishADTaskBrowseLoading() }
        }
    }

}
