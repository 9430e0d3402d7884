/*
 * Creates a new friend data source with the fixed repository and type each time the paging library
 * requests one, and posts each one to sourceLiveData so observers can follow the current source.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.FriendData
import com.teltevex.app.viewmodels.account.UserRepository

class FriendPageDataSourceFactory(private val repository: UserRepository, private val type: Int) :
    DataSource.Factory<Int, FriendData>() {

    val sourceLiveData = MutableLiveData<FriendPageDataSource>()
    override fun create(): DataSource<Int, FriendData> {
        val friendPageDataSource = FriendPageDataSource(repository, type)
        sourceLiveData.postValue(friendPageDataSource)
        return friendPageDataSource
    }
}
