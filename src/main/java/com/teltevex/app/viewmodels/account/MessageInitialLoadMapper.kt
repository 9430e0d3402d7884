/*
 * Maps a message page data source to its initial-load NetworkState LiveData, in the Function shape
 * androidx LiveData transformations accept, so observers follow the current source.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.MessagePageDataSource

object MessageInitialLoadMapper :
    Function<MessagePageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: MessagePageDataSource): MutableLiveData<NetworkState> {
        return input.initialLoad
    }
}
