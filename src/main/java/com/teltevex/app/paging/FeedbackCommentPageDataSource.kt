/*
 * Loads comments for one feedback item from the repository one numbered page at a time, with pages
 * counted from 1. The first load asks for page "1" and passes 2 as the next key. Later forward
 * loads request params.key and pass key + 1, and backward loads request params.key and pass key −
 * 1. Each request runs in an IO coroutine, then hands its rows to the paging callback. It also
 * posts LOADING, LOADED or an error to LiveData for the UI to observe.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.FeedbackComment
import com.teltevex.app.data.NetworkState
import com.teltevex.app.viewmodels.feedback.FeedbackRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeedbackCommentPageDataSource(private val repository: FeedbackRepository,
                                    private val feedbackId: String):
    PageKeyedDataSource<Int, FeedbackComment>(){
        /**
         * Only loadInitial posts here, so observers can tell the first-page state apart from later
         * page loads.
         */
        val initialLoad = MutableLiveData<NetworkState>()
        /**
         * Every load updates this; postValue is needed because results are posted from the IO
         * coroutine, not the main thread.
         */
        val networkState = MutableLiveData<NetworkState>()

        override fun loadInitial(params: LoadInitialParams<Int>,
                                 callback: LoadInitialCallback<Int, FeedbackComment>) {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                networkState.postValue(NetworkState.LOADING)
                // loadInitial returns at once; the callback and the state posts happen later, from
                // this coroutine.
                GlobalScope.launch(Dispatchers.IO) {
                    // The repository takes the page number and page size as strings, for example
                    // "1" and "20" when requestedLoadSize is 20.
                    repository.getFeedbackComment(feedbackId, "1", params.requestedLoadSize.toString()).let {
                        // A null previous key and a next key of 2 mean the following forward load
                        // will request page "2".
                        if (it.code == CODE_OK) {
                            // A null data list is an empty first page, so the load still ends.
                            (it.data ?: emptyList()).let { data ->
                                callback.onResult(data, null, 2)
                                initialLoad.postValue(NetworkState.LOADED)
                                networkState.postValue(NetworkState.LOADED)
                            }
                        } else {
                            // A missing server message becomes "unknown error", so the error state
                            // always carries text.
                            val state = NetworkState.error(it.msg ?: "unknown error")
                            initialLoad.postValue(state)
                            networkState.postValue(state)
                        }
                    }
                }
            }catch (e : Exception){
                // This catch covers exceptions thrown while posting LOADING or launching the
                // coroutine.
                e.printStackTrace()
                val state = NetworkState.error(e.message ?: "unknown error")
                initialLoad.postValue(state)
                networkState.postValue(state)
            }
        }

        override fun loadAfter(params: LoadParams<Int>,
                               callback: LoadCallback<Int, FeedbackComment>) {
            networkState.postValue(NetworkState.LOADING)
            try {
                GlobalScope.launch(Dispatchers.IO) {
                    // Example: key 2 requests page "2" and passes 3 as the next key.
                    repository.getFeedbackComment(feedbackId, params.key.toString(),
                        params.requestedLoadSize.toString()).let {
                        if (it.code == CODE_OK) {
                            it.data?.let { data ->
                                callback.onResult(data, params.key + 1)
                            }
                            // LOADED is posted for any CODE_OK response, whether or not data was
                            // present.
                            networkState.postValue(NetworkState.LOADED)
                        } else {
                            val state = NetworkState.error(it.msg ?: "unknown error")
                            networkState.postValue(state)
                        }
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
                val state = NetworkState.error(e.message ?: "unknown error")
                networkState.postValue(state)
            }
        }

        override fun loadBefore(params: LoadParams<Int>,
                                callback: LoadCallback<Int, FeedbackComment>) {
            try {
                networkState.postValue(NetworkState.LOADING)
                GlobalScope.launch(Dispatchers.IO) {
                    // Example: key 3 requests page "3" and passes 2 as the previous key.
                    repository.getFeedbackComment(feedbackId, params.key.toString(), params.requestedLoadSize.toString()).let {
                        if (it.code == CODE_OK) {
                            it.data?.let { data ->
                                callback.onResult(data, params.key - 1)
                            }
                            networkState.postValue(NetworkState.LOADED)
                        } else {
                            val state = NetworkState.error(it.msg ?: "unknown error")
                            networkState.postValue(state)
                        }
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
                val state = NetworkState.error(e.message ?: "unknown error")
                networkState.postValue(state)
            }
        }

}
