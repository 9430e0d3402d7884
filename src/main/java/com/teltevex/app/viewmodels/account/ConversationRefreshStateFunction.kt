/*
 * Stateless singleton Function that maps a Listing of messages to its refreshState LiveData, with
 * one shared instance serving every caller.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.Listing
import com.teltevex.app.data.Message
import com.teltevex.app.data.NetworkState

internal object ConversationRefreshStateFunction :
    Function<Listing<Message>, LiveData<NetworkState>> {
    override fun apply(input: Listing<Message>): LiveData<NetworkState> {
        return input.refreshState
    }
}
