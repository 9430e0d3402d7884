/*
 * Builds a new MessagePageDataSource each time the Paging library asks for one, and posts it on
 * sourceLiveData so observers can reach the current source's state LiveData.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.Message
import com.teltevex.app.viewmodels.account.UserRepository

class MessagePageDataSourceFactory(private val repository: UserRepository) : DataSource.Factory<Int, Message>() {
    val sourceLiveData = MutableLiveData<MessagePageDataSource>()
    override fun create(): DataSource<Int, Message> {
        val source = MessagePageDataSource(repository)
        sourceLiveData.postValue(source)
        return source
    }
}
