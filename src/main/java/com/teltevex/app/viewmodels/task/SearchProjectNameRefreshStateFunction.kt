/*
 * Selects the refreshState LiveData from a project-name search Listing, so its loading state can
 * be observed separately from the paged tasks.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.teltevex.app.data.Listing
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.SimpleTask

internal object SearchProjectNameRefreshStateFunction :
    Function<Listing<SimpleTask>, LiveData<NetworkState>> {
    override fun apply(listing: Listing<SimpleTask>): LiveData<NetworkState> {
        return listing.refreshState
    }
}
