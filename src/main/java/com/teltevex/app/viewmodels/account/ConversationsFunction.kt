/*
 * Stateless singleton Function that maps a Listing of messages to its pagedList LiveData, with one
 * shared instance serving every caller.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.teltevex.app.data.Listing
import com.teltevex.app.data.Message

internal object ConversationsFunction : Function<Listing<Message>, LiveData<PagedList<Message>>> {
    override fun apply(input: Listing<Message>): LiveData<PagedList<Message>> {
        return input.pagedList
    }
}
