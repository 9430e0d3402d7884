/*
 * Creates a new RedPackPageDataSource on every create call from the Paging library and posts it to
 * sourceLive, so observers always follow whichever source is current.
 */
package com.teltevex.app.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.teltevex.app.data.RedPackData
import com.teltevex.app.viewmodels.redpack.RedPackRepository

class RedPackPageDataSourceFactory(private val repository: RedPackRepository) : DataSource.Factory<Int, RedPackData>() {
    val sourceLive = MutableLiveData<RedPackPageDataSource>()
    override fun create(): DataSource<Int, RedPackData> {
        val source = RedPackPageDataSource(repository)
        sourceLive.postValue(source)
        return source
    }
}
