/*
 * Exposes red-pack pages and their refresh state. Each call to refresh() posts to a trigger
 * LiveData, which builds a new Listing from the repository.
 */
package com.teltevex.app.viewmodels.redpack

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.teltevex.app.data.Listing
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.RedPackData
import com.teltevex.app.viewmodels.BaseViewModel

class RedPackViewModel(private val repository: RedPackRepository) : BaseViewModel() {

    private val redpackRefresh: MutableLiveData<Int> = MutableLiveData()

    /**
     * getRedPackList runs on every trigger emission, so each refresh makes a fresh factory and
     * paged list.
     */
    private val redpackRepo: LiveData<Listing<RedPackData>> = Transformations.map(redpackRefresh) {
        repository.getRedPackList()
    }
    /**
     * switchMap drops the previous Listing's streams once a new one arrives.
     */
    val redPackList: LiveData<PagedList<RedPackData>> = Transformations.switchMap(redpackRepo) { it.pagedList }
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(redpackRepo) { it.refreshState }

    /**
     * postValue allows calls from any thread. Nothing loads until refresh is called at least once.
     */
    fun refresh() = redpackRefresh.postValue(1)
}
