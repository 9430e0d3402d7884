/*
 * Exposes the friend list's ongoing network state: switchMap re-subscribes to the networkState of
 * each new data source that sourceLiveData emits, so it keeps working after refreshes.
 */
package com.teltevex.app.viewmodels.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.FriendPageDataSourceFactory

fun UserRepository.createStatus(sourceFactory: FriendPageDataSourceFactory): LiveData<NetworkState> =
    Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }
