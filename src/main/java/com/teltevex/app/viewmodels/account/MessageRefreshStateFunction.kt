/*
 * Returns the refreshState LiveData of a message Listing. As a stateless androidx Function
 * singleton, it can map any listing to its network state.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.Listing
import com.teltevex.app.data.Message
import com.teltevex.app.data.NetworkState

internal object MessageRefreshStateFunction :
    Function<Listing<Message>, LiveData<NetworkState>> {
    override fun apply(listing: Listing<Message>): LiveData<NetworkState> =
        listing.refreshState
}
