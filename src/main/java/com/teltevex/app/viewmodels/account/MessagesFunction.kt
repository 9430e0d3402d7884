/*
 * Returns the pagedList LiveData of a message Listing. As a stateless androidx Function singleton,
 * one instance serves every listing a caller maps.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.teltevex.app.data.Listing
import com.teltevex.app.data.Message

internal object MessagesFunction : Function<Listing<Message>, LiveData<PagedList<Message>>> {
    override fun apply(listing: Listing<Message>): LiveData<PagedList<Message>> =
        listing.pagedList
}
