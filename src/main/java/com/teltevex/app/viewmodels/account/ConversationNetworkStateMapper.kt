/*
 * Maps a conversation page data source to its ongoing NetworkState LiveData, in the Function shape
 * androidx LiveData transformations accept, so observers follow whichever source is current.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.ConversationPageDataSource

object ConversationNetworkStateMapper :
    Function<ConversationPageDataSource, MutableLiveData<NetworkState>> {
    override fun apply(input: ConversationPageDataSource): MutableLiveData<NetworkState> {
        return input.networkState
    }
}
