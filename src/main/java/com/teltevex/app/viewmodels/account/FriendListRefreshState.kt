/*
 * Exposes the friend list's initial-load state: switchMap follows the initialLoad of whichever
 * data source sourceLiveData currently holds, so it keeps working after refreshes.
 */
package com.teltevex.app.viewmodels.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.teltevex.app.data.NetworkState
import com.teltevex.app.paging.FriendPageDataSourceFactory

fun UserRepository.getRefreshState(sourceFactory: FriendPageDataSourceFactory): LiveData<NetworkState> =
    Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
