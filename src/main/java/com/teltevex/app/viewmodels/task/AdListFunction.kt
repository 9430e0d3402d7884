/*
 * Returns the pagedList LiveData of a Listing of ADTask; being a stateless object, this one
 * instance can serve every caller.
 */
package com.teltevex.app.viewmodels.task

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.teltevex.app.data.ADTask
import com.teltevex.app.data.Listing

internal object AdListFunction : Function<Listing<ADTask>, LiveData<PagedList<ADTask>>> {
    override fun apply(listing: Listing<ADTask>): LiveData<PagedList<ADTask>> {
        return listing.pagedList
    }
}
