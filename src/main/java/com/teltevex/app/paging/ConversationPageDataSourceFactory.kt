/*
 * Creates a fresh ConversationPageDataSource for the same user whenever the Paging library
 * requests one, and exposes each created source through sourceLiveData so callers can observe
 * which source is current.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.Message
import com.teltevex.app.viewmodels.account.UserRepository

class ConversationPageDataSourceFactory(private val repository : UserRepository,
                                        private val messageUserId : String)
    : DataSource.Factory<Int, Message>() {

    val sourceLiveData = MutableLiveData<ConversationPageDataSource>()
    override fun create(): DataSource<Int, Message> {
        val source = ConversationPageDataSource(repository,messageUserId)
        // postValue hands the source to observers asynchronously on the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}
