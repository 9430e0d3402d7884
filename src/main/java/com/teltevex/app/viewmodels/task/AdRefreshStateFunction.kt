/*
 * Returns the refreshState LiveData of a Listing of ADTask, which reports the NetworkState of that
 * listing's refresh.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.ADTask
import com.teltevex.app.data.Listing
import com.teltevex.app.data.NetworkState

internal object AdRefreshStateFunction : Function<Listing<ADTask>, LiveData<NetworkState>> {
    override fun apply(listing: Listing<ADTask>): LiveData<NetworkState> {
        return listing.refreshState
    }
}
