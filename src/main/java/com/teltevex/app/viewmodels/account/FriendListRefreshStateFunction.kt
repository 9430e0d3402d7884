/*
 * Stateless singleton Function that maps a Listing of FriendData to its refreshState LiveData,
 * with one shared instance serving every caller.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.FriendData
import com.teltevex.app.data.Listing
import com.teltevex.app.data.NetworkState

internal object FriendListRefreshStateFunction :
    Function<Listing<FriendData>, LiveData<NetworkState>> {
    override fun apply(input: Listing<FriendData>): LiveData<NetworkState> {
        return input.refreshState
    }
}
