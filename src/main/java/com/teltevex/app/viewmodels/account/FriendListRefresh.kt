/*
 * Invalidating the factory's current data source makes paging reload the friend list; this does
 * nothing if no source exists yet.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.paging.FriendPageDataSourceFactory

fun UserRepository.refresh(sourceFactory: FriendPageDataSourceFactory) {
    sourceFactory.sourceLiveData.value?.invalidate()
}
