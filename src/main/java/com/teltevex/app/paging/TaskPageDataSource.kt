/*
 * Loads tasks of one type, and optionally one sort order, page by page from the task repository
 * for a Paging list. Each load callback starts a coroutine on the IO dispatcher and asks the
 * repository for a numbered page. It hands the items and the neighbouring page keys to Paging,
 * then posts progress to LiveData fields that the UI observes. Page keys are plain page numbers
 * starting at 1.
 */
package com.teltevex.app.paging

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.viewmodels.task.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * taskType and sort stay fixed for the life of the source, so another type or sort needs a new
 * source from the factory.
 */
class TaskPageDataSource(
    private val taskRepository: TaskRepository,
    private val taskType: Int,
    private val sort: String? = null
) :
    PageKeyedDataSource<Int, SimpleTask>() {

    /**
     * Only the first page load sets this, so the UI can tell a full-list load or error apart from
     * one at the list's edge.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Every load sets this, whether initial, after or before.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * True only after a successful first page with no items; it is reset to false whenever a first
     * load starts.
     */
    val isEmptyList = MutableLiveData<Boolean>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, SimpleTask>
    ) {
        // The first load always asks for page 1.
        val pageNo = "1"
        val pageSize = params.requestedLoadSize.toString()
        val type = taskType.toString()

        try {
            // States are posted before the coroutine starts, so observers see LOADING while the
            // request runs. postValue is used because the later updates come from an IO thread.
            initialLoad.postValue(NetworkState.LOADING)
            networkState.postValue(NetworkState.LOADING)
            isEmptyList.postValue(false)
            // The request runs asynchronously, so loadInitial returns at once and Paging waits for
            // callback.onResult, which is called from the IO thread.
            GlobalScope.launch(Dispatchers.IO) {
                val apiResp = taskRepository.getTasks(pageNo, pageSize, type, "0", sort)
                Log.e("TaskPageDataSource", apiResp.msg)
                if (apiResp.code == CODE_OK) {
                    // When code is 0 but data is null, the first page is empty, so the states
                    // still move on to LOADED and the list shows as empty.
                    val data = apiResp.data ?: emptyList()
                    // A null previous key tells Paging there is nothing before the first page.
                    // Next key 2 makes the following loadAfter ask for page 2.
                    callback.onResult(data, null, 2)
                    initialLoad.postValue(NetworkState.LOADED)
                    networkState.postValue(NetworkState.LOADED)
                    val isEmpty = data.isEmpty()
                    isEmptyList.postValue(isEmpty)
                } else {
                    // On a code other than CODE_OK no items are delivered, and the server's
                    // message, or "unknown error" when it has none, becomes the error state.
                    val errorMessage = apiResp.msg ?: "unknown error"
                    initialLoad.postValue(NetworkState.error(errorMessage))
                    networkState.postValue(NetworkState.error(errorMessage))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage = e.message ?: "unknown error"
            initialLoad.postValue(NetworkState.error(errorMessage))
            networkState.postValue(NetworkState.error(errorMessage))
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, SimpleTask>
    ) {
        // The key is the next key handed over by the previous load. For example, key 2 requests
        // page "2" and, on success, passes 3 as the next key.
        val pageNo = params.key.toString()
        val pageSize = params.requestedLoadSize.toString()
        val type = taskType.toString()
        // Posted before the launch so the list can show loading while the next page is fetched.
        networkState.postValue(NetworkState.LOADING)
        try {
            GlobalScope.launch(Dispatchers.IO) {
                val apiResp = taskRepository.getTasks(pageNo, pageSize, type, "0", sort)
                Log.e("TaskPageDataSource", apiResp.msg)
                if (apiResp.code == CODE_OK) {
                    val data = apiResp.data
                    if (data != null) {
                        callback.onResult(data, params.key + 1)
                    }
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    val errorMessage = apiResp.msg ?: "unknown error"
                    networkState.postValue(NetworkState.error(errorMessage))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            networkState.postValue(NetworkState.error(e.message ?: "unknown error"))
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, SimpleTask>
    ) {
        // Walks backwards the same way loadAfter walks forwards, using the key as the page number.
        val pageNo = params.key.toString()
        val pageSize = params.requestedLoadSize.toString()
        val type = taskType.toString()
        try {
            networkState.postValue(NetworkState.LOADING)
            GlobalScope.launch(Dispatchers.IO) {
                val apiResp = taskRepository.getTasks(pageNo, pageSize, type, "0", sort)
                Log.e("TaskPageDataSource", apiResp.msg)
                if (apiResp.code == CODE_OK) {
                    val data = apiResp.data
                    if (data != null) {
                        // key - 1 is the page before this one; for key 3 that is page 2.
                        callback.onResult(data, params.key - 1)
                    }
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    val errorMessage = apiResp.msg ?: "unknown error"
                    networkState.postValue(NetworkState.error(errorMessage))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            networkState.postValue(NetworkState.error(e.message ?: "unknown error"))
        }
    }
}
