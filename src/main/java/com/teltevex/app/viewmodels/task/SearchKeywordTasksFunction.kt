/*
 * Selects the pagedList LiveData from a keyword-search Listing, exposing the paged SimpleTask
 * results without their refresh or network state.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.teltevex.app.data.Listing
import com.teltevex.app.data.SimpleTask

internal object SearchKeywordTasksFunction :
    Function<Listing<SimpleTask>, LiveData<PagedList<SimpleTask>>> {
    override fun apply(listing: Listing<SimpleTask>): LiveData<PagedList<SimpleTask>> {
        return listing.pagedList
    }
}
