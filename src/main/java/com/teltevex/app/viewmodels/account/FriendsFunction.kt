/*
 * Stateless singleton Function that maps a Listing of FriendData to its pagedList LiveData, with
 * one shared instance serving every caller.
 */
package com.teltevex.app.viewmodels.account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.teltevex.app.data.FriendData
import com.teltevex.app.data.Listing

internal object FriendsFunction : Function<Listing<FriendData>, LiveData<PagedList<FriendData>>> {
    override fun apply(input: Listing<FriendData>): LiveData<PagedList<FriendData>> {
        return input.pagedList
    }
}
