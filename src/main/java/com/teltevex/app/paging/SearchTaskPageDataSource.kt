/*
 * Supplies page-numbered task search results to the Paging library by merging two repository
 * searches for every page. Each of loadInitial, loadAfter and loadBefore posts LOADING and
 * launches a coroutine on the IO dispatcher. That coroutine calls repository.searchTask once with
 * "101" and once with "100", using the same page number, size and filters, and hands the
 * successful results to the callback, first search first. Keys are integer page numbers starting
 * at 1, and each later key is the current one plus or minus one. Load progress and errors go out
 * through two LiveData fields that the UI observes.
 */
package com.teltevex.app.paging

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
 * The three filters are optional and are passed unchanged to every search, so a null filter is
 * forwarded as null.
 */
class SearchTaskPageDataSource(
    private val repository: TaskRepository,
    private val userName: String? = null,
    private val projectName: String? = null,
    private val keyword: String? = null
) : PageKeyedDataSource<Int, SimpleTask>() {

    /**
     * Receives LOADING, LOADED or an error for loads in every direction.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Only loadInitial posts here, so observers can tell the first list apart from later pages.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, SimpleTask>
    ) {
        // Page numbers are sent as strings, and the first load always asks for page "1".
        val pageNo = "1"
        // Each of the two searches asks for this many items, so one page can hold up to twice the
        // requested size; for example, 20 requested gives up to 40 merged items.
        val pageSize = params.requestedLoadSize.toString()
        // update network states.
        // we also provide an initial load state to the listeners so that the UI can know when the
        // very first list is loaded.
        try {
            initialLoad.postValue(NetworkState.LOADING)
            networkState.postValue(NetworkState.LOADING)

            // Both searches run one after the other inside this coroutine, so loadInitial returns
            // before any data arrives and the callback is invoked later from an IO thread.
            GlobalScope.launch(Dispatchers.IO) {
                val allData = ArrayList<SimpleTask>()

                // query the two task types (101 and 100) and merge the results
                val res1 = repository.searchTask(
                    pageNo,
                    pageSize,
                    "101",
                    "0",
                    null,
                    userName,
                    projectName,
                    keyword
                )
                val res2 = repository.searchTask(
                    pageNo,
                    pageSize,
                    "100",
                    "0",
                    null,
                    userName,
                    projectName,
                    keyword
                )

                // A failed response adds no items, but it does not stop the other response's items
                // from being delivered.
                if (res1.code == CODE_OK) {
                    res1.data?.let {
                        allData.addAll(res1.data!!)
                    }
                }
                if (res2.code == CODE_OK) {
                    res2.data?.let {
                        allData.addAll(res2.data!!)
                    }
                }

                // A null previous key tells the Paging library that there is no page before the
                // first, so loadBefore is not called for it; 2 becomes the key of the next
                // loadAfter.
                callback.onResult(allData, null, 2)
                initialLoad.postValue(NetworkState.LOADED)
                networkState.postValue(NetworkState.LOADED)

                // LOADED is posted before this error, so after a partial or full failure the last
                // value posted is the error. Because postValue hands values to the main thread,
                // observers may receive only the error. The message carries the msg of both
                // responses.
                if (res1.code != CODE_OK || res2.code != CODE_OK) {
                    val error = NetworkState.error("res1=${res1.msg},res2=${res2.msg}")
                    initialLoad.postValue(error)
                    networkState.postValue(error)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val error = NetworkState.error(e.message ?: "unknown error")
            initialLoad.postValue(error)
            networkState.postValue(error)
        }
    }

    /**
     * params.key is the page number handed out by the previous result, for example 2 right after
     * loadInitial.
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SimpleTask>) {
        val pageNo = params.key.toString()
        val pageSize = params.requestedLoadSize.toString()
        // set network value to loading.
        try {
            networkState.postValue(NetworkState.LOADING)

            GlobalScope.launch(Dispatchers.IO) {
                val allData = ArrayList<SimpleTask>()

                val res1 = repository.searchTask(
                    pageNo,
                    pageSize,
                    "101",
                    "0",
                    null,
                    userName,
                    projectName,
                    keyword
                )
                val res2 = repository.searchTask(
                    pageNo,
                    pageSize,
                    "100",
                    "0",
                    null,
                    userName,
                    projectName,
                    keyword
                )

                if (res1.code == CODE_OK) {
                    res1.data?.let {
                        allData.addAll(res1.data!!)
                    }
                }
                if (res2.code == CODE_OK) {
                    res2.data?.let {
                        allData.addAll(res2.data!!)
                    }
                }

                // Key 2 yields a next key of 3, so each load advances by one page.
                callback.onResult(allData, params.key + 1)
                networkState.postValue(NetworkState.LOADED)

                // Only networkState carries this error, and initialLoad keeps whatever it last
                // held.
                if (res1.code != CODE_OK || res2.code != CODE_OK) {
                    val error = NetworkState.error("res1=${res1.msg},res2=${res2.msg}")
                    networkState.postValue(error)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // publish the error
            val error = NetworkState.error(e.message ?: "unknown error")
            networkState.postValue(error)
        }
    }

    /**
     * Mirrors loadAfter but walks backward, taking params.key from a previous key handed out
     * earlier.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SimpleTask>) {
        val pageNo = params.key.toString()
        val pageSize = params.requestedLoadSize.toString()
        // set network value to loading.
        try {
            networkState.postValue(NetworkState.LOADING)

            GlobalScope.launch(Dispatchers.IO) {
                val allData = ArrayList<SimpleTask>()

                val res1 = repository.searchTask(
                    pageNo,
                    pageSize,
                    "101",
                    "0",
                    null,
                    userName,
                    projectName,
                    keyword
                )
                val res2 = repository.searchTask(
                    pageNo,
                    pageSize,
                    "100",
                    "0",
                    null,
                    userName,
                    projectName,
                    keyword
                )

                if (res1.code == CODE_OK) {
                    res1.data?.let {
                        allData.addAll(res1.data!!)
                    }
                }
                if (res2.code == CODE_OK) {
                    res2.data?.let {
                        allData.addAll(res2.data!!)
                    }
                }

                // Key 3 yields a previous key of 2.
                callback.onResult(allData, params.key - 1)
                networkState.postValue(NetworkState.LOADED)

                if (res1.code != CODE_OK || res2.code != CODE_OK) {
                    val error = NetworkState.error("res1=${res1.msg},res2=${res2.msg}")
                    networkState.postValue(error)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // publish the error
            val error = NetworkState.error(e.message ?: "unknown error")
            networkState.postValue(error)
        }
    }
}
