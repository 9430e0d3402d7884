/*
 * Selects the refreshState LiveData from a keyword-search Listing, so loading state can be
 * observed apart from the paged results.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.Listing
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.SimpleTask

internal object SearchKeywordRefreshStateFunction :
    Function<Listing<SimpleTask>, LiveData<NetworkState>> {
    override fun apply(listing: Listing<SimpleTask>): LiveData<NetworkState> {
        return listing.refreshState
    }
}
