/*
 * Loads feedback items page by page for the paging library, using integer page numbers as keys and
 * fetching each page from the repository in a coroutine on the IO dispatcher. The first load
 * always asks for page "1" and passes 2 as the next key, and later loads step the key up or down
 * by one. Two LiveData values report progress: initialLoad tracks only the first page, while
 * networkState tracks every load. Each load sets them to LOADING before the request and to LOADED
 * or an error afterwards. postValue is used because results arrive on a background thread.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.Feedback
import com.teltevex.app.data.NetworkState
import com.teltevex.app.viewmodels.feedback.FeedbackRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeedbackPageDataSource(private val repository: FeedbackRepository) :
    PageKeyedDataSource<Int, Feedback>() {

    /**
     * Only loadInitial changes this value, so observers can tell a first-page load apart from
     * later page loads, which change only networkState.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    val networkState = MutableLiveData<NetworkState>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Feedback>
    ) {
        val requestedLoadSize = params.requestedLoadSize
        try {
            initialLoad.postValue(NetworkState.LOADING)
            networkState.postValue(NetworkState.LOADING)
            GlobalScope.launch(Dispatchers.IO) {
                // The page number and size go to the repository as strings, so a requested size of
                // 30 is sent as "30".
                val response = repository.getFeedbacks("1", requestedLoadSize.toString())
                when (response.code) {
                    CODE_OK -> {
                        // A null body with code 0 is an empty first page, so the list still
                        // loads and both LiveData values leave LOADING.
                        val data : List<Feedback> = response.data ?: emptyList()
                        data.apply {
                            // the first page is "1", so the next page key is 2
                            callback.onResult(data, null, 2)
                            initialLoad.postValue(NetworkState.LOADED)
                            networkState.postValue(NetworkState.LOADED)
                        }
                    }
                    else -> {
                        // A code other than CODE_OK puts the same error state on both LiveData
                        // values and does not call the callback. The server message is used if
                        // present, otherwise "unknown error".
                        val state = NetworkState.error(response.msg ?: "unknown error")
                        initialLoad.postValue(state)
                        networkState.postValue(state)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This posts the same fallback message as the error branch when the exception has no
            // message.
            val state = NetworkState.error(e.message ?: "unknown error")
            initialLoad.postValue(state)
            networkState.postValue(state)
        }
    }
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Feedback>) {
        val key = params.key
        val pageSize = params.requestedLoadSize
        networkState.postValue(NetworkState.LOADING)
        try {
            GlobalScope.launch(Dispatchers.IO) {
                // The key comes from the previous result, so the first call after the initial load
                // requests page "2".
                val response = repository.getFeedbacks(key.toString(), pageSize.toString())
                when (response.code) {
                    CODE_OK -> {
                        val data : List<Feedback>? = response.data
                        // A null body skips the callback, but networkState still moves to LOADED
                        // below.
                        data?.apply {
                            // The next key is the current page plus one, so loading page 2 hands 3
                            // to the next loadAfter.
                            callback.onResult(data, key.plus(1))
                        }
                        networkState.postValue(NetworkState.LOADED)
                    }
                    else -> {
                        networkState.postValue(NetworkState.error(response.msg ?: "unknown error"))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            networkState.postValue(NetworkState.error(e.message ?: "unknown error"))
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Feedback>) {
        val key = params.key
        val pageSize = params.requestedLoadSize
        try {
            networkState.postValue(NetworkState.LOADING)
            GlobalScope.launch(Dispatchers.IO) {
                // The page requested is the key itself. The key is only decremented for the
                // following call.
                val response = repository.getFeedbacks(key.toString(), pageSize.toString())
                when (response.code) {
                    CODE_OK -> {
                        val data = response.data
                        data?.apply {
                            // The previous key is the current page minus one, so loading page 3
                            // hands 2 to the next loadBefore.
                            callback.onResult(data, key.minus(1))
                        }
                        networkState.postValue(NetworkState.LOADED)
                    }
                    else -> {
                        networkState.postValue(NetworkState.error(response.msg ?: "unknown error"))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            networkState.postValue(NetworkState.error(e.message ?: "unknown error"))
        }
    }
}
