/*
 * Maps a conversation page data source to its initial-load NetworkState LiveData, in the Function
 * shape that androidx LiveData transformations accept, so observers can follow whichever source is
 * current.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.ConversationPageDataSource

object ConversationInitialLoadMapper :
    Function<ConversationPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: ConversationPageDataSource): MutableLiveData<NetworkState> {
        return input.initialLoad
    }
}
