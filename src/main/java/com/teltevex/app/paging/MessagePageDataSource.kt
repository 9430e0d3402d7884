/*
 * Loads a user's message list in numbered pages for the Paging library, fetching each page from
 * UserRepository on an IO coroutine and handing the rows to the paging callbacks from that
 * background thread. loadInitial requests page 1 and names 2 as the next key. loadAfter fetches
 * the page in its key and names key + 1, while loadBefore names key - 1. initialLoad reports only
 * the first page, and networkState reports every load: each goes LOADING, then LOADED or an error
 * status built from the response message.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.Message
import com.teltevex.app.data.NetworkState
import com.teltevex.app.viewmodels.account.UserRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessagePageDataSource(private val repository: UserRepository) :
    PageKeyedDataSource<Int, Message>() {

    /**
     * Only loadInitial posts here, so observers can tell the first load apart from later pages.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    val networkState = MutableLiveData<NetworkState>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Message>
    ) {
        // The repository takes strings, so a requested size of 30 is sent as "30".
        val pageSize: String = params.requestedLoadSize.toString()
        try {
            initialLoad.postValue(NetworkState.LOADING)
            networkState.postValue(NetworkState.LOADING)
            GlobalScope.launch(Dispatchers.IO) {
                val response = repository.getUserMessageList("", "1", pageSize)
                if (response.code == CODE_OK) {
                    // A missing data list is an empty first page, so the load still ends.
                    (response.data ?: emptyList()).let {
                        // A null previous key marks page 1 as the start of the list, and 2 is the
                        // key loadAfter receives first.
                        callback.onResult(it, null, 2)
                        // Success is posted after the rows have gone to the callback.
                        initialLoad.postValue(NetworkState.LOADED)
                        networkState.postValue(NetworkState.LOADED)
                    }
                } else {
                    // A fixed text stands in when the server sends no message.
                    val status = NetworkState.error(response.msg ?: "unknown error")
                    initialLoad.postValue(status)
                    networkState.postValue(status)
                }
            }

        } catch (exception: Exception) {
            // This catches only exceptions thrown on the calling thread while the coroutine is
            // being launched; the repository call runs inside the coroutine, outside this block.
            exception.printStackTrace()
            val status = NetworkState.error(exception.message ?: "unknown error")
            initialLoad.postValue(status)
            networkState.postValue(status)
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Message>
    ) {
        // The key is the page number to fetch, for example 2 right after the initial load.
        val pageNo: String = params.key.toString()
        val pageSize: String = params.requestedLoadSize.toString()
        networkState.postValue(NetworkState.LOADING)
        try {
            GlobalScope.launch(Dispatchers.IO) {
                val response = repository.getUserMessageList("", pageNo, pageSize)
                if (response.code == CODE_OK) {
                    // Only a non-null list reaches the callback; LOADED is posted in either case.
                    response.data?.let {
                        // The next key moves forward by one, so loading page 2 names page 3 as the
                        // next request.
                        callback.onResult(it, params.key + 1)
                    }
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    val status = NetworkState.error(response.msg ?: "unknown error")
                    networkState.postValue(status)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            val status = NetworkState.error(exception.message ?: "unknown error")
            networkState.postValue(status)
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Message>
    ) {
        val pageNo: String = params.key.toString()
        val pageSize: String = params.requestedLoadSize.toString()
        try {
            networkState.postValue(NetworkState.LOADING)
            GlobalScope.launch(Dispatchers.IO) {
                val response = repository.getUserMessageList("", pageNo, pageSize)
                if (response.code == CODE_OK) {
                    response.data?.let {
                        // The previous key steps back by one, so page 3 points back to page 2.
                        callback.onResult(it, params.key - 1)
                    }
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    val status = NetworkState.error(response.msg ?: "unknown error")
                    networkState.postValue(status)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            val status = NetworkState.error(exception.message ?: "unknown error")
            networkState.postValue(status)
        }
    }
}
