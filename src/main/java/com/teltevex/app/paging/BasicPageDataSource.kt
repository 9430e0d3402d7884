/*
 * Gives Paging a page-keyed data source that fetches each page on an IO coroutine through the
 * subclass's getDataList. It reports progress through three LiveData fields. Keys are 1-based page
 * numbers: the initial load fetches page 1 and sets 2 as the next key. No previous key is given.
 * Results reach Paging only through the callbacks, and only on a successful response code.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BasicPageDataSource<T> : PageKeyedDataSource<Int, T>() {

    /**
     * Set only by loadInitial, so it tracks the first page alone; networkState tracks every load.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Becomes true only when the first page succeeds with no items. It is reset to false at the
     * start of each initial load.
     */
    val isEmptyList = MutableLiveData<Boolean>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        // page从1开始
        val page = 1
        val pageSize = params.requestedLoadSize
        // This try only covers the posting and launching. Exceptions thrown inside the launched
        // coroutine, for example from getDataList, do not reach this catch.
        try {
            initialLoad.postValue(NetworkState.LOADING)
            networkState.postValue(NetworkState.LOADING)
            isEmptyList.postValue(false)
            // loadInitial returns at once. The callback runs later on an IO thread.
            GlobalScope.launch(Dispatchers.IO) {
                val response = getDataList(page.toString(), pageSize.toString())
                if (response.code == CODE_OK) {
                    // A null data list is an empty first page, so the load still ends.
                    (response.data ?: emptyList()).apply {
                        // The previous key is null, so Paging does not call loadBefore for this
                        // source. Page 1 yields next key 2.
                        callback.onResult(this, null, page + 1)
                        initialLoad.postValue(NetworkState.LOADED)
                        networkState.postValue(NetworkState.LOADED)
                        isEmptyList.postValue(this.isEmpty())
                    }

                } else {
                    // On a failed code the callback is not called, so Paging gets no first page,
                    // and isEmptyList keeps its false value.
                    val networkError = NetworkState.error(response.msg ?: "unknown error")
                    initialLoad.postValue(networkError)
                    networkState.postValue(networkError)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val networkError = NetworkState.error(e.message ?: "unknown error")
            initialLoad.postValue(networkError)
            networkState.postValue(networkError)
        }
    }

    /**
     * The key is the nextKey from the last result. For example, key 2 fetches page 2 and passes 3
     * as the next key.
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        val page = params.key
        val pageSize = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        try {
            GlobalScope.launch(Dispatchers.IO) {
                val response = getDataList(page.toString(), pageSize.toString())
                if (response.code == CODE_OK) {
                    // If the data is null the callback is skipped, yet LOADED is still posted
                    // below.
                    response.data?.apply {
                        callback.onResult(this, page + 1)
                    }
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    val networkError = NetworkState.error(response.msg ?: "unknown error")
                    networkState.postValue(networkError)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val networkError = NetworkState.error(e.message ?: "unknown error")
            networkState.postValue(networkError)
        }
    }

    /**
     * Mirrors loadAfter, but passes page - 1 as the key. For example, key 3 gives 2.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        val page = params.key
        val pageSize = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        try {
            GlobalScope.launch(Dispatchers.IO) {
                val response = getDataList(page.toString(), pageSize.toString())
                if (response.code == CODE_OK) {
                    response.data?.apply {
                        callback.onResult(this, page - 1)
                    }
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    val networkError = NetworkState.error(response.msg ?: "unknown error")
                    networkState.postValue(networkError)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val networkError = NetworkState.error(e.message ?: "unknown error")
            networkState.postValue(networkError)
        }
    }

    /**
     * Subclasses return one page. pageNo is 1-based, and both arguments arrive as decimal strings.
     */
    abstract suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse<out List<T>?>
}
