/*
 * Wraps the payment server calls (transaction history, top-ups, withdrawals, VIP update and
 * service purchases for a task), each sent with UserRepository.authorization through apiCall,
 * which yields an ApiResponse. Two builders turn the record lists into paged Listing objects. Each
 * builder hands this repository to a data source factory, builds a LivePagedList of 10-item pages,
 * and maps the factory's current source to its load states. Refresh invalidates that source so
 * paging starts over.
 */
package com.teltevex.app.viewmodels.payment

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.Listing
import com.teltevex.app.data.TransactionStatement
import com.teltevex.app.data.WithdrawRecordData
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.paging.TransactionPageDataSourceFactory
import com.teltevex.app.paging.WithdrawRecordPageDataSourceFactory
import com.teltevex.app.viewmodels.account.UserRepository

class PaymentRepository : BaseRepository() {

    /**
     * pageNo and pageSize are passed through as strings without checks, so the caller sets the
     * page numbering the server expects.
     */
    suspend fun getTransaction(
        pageNo: String,
        pageSize: String
    ): ApiResponse<List<TransactionStatement>> = apiCall {
        API.service.getMyTransactionStatement(
            UserRepository.authorization,
            pageNo,
            pageSize
        )
    }

    fun getTransactionStatement(): Listing<TransactionStatement> {
        val transactionPageDataSourceFactory =
            TransactionPageDataSourceFactory(this)
        // The initial load hint matches the page size, so the first load fetches 10 items like
        // every later page. With placeholders off, the list only grows as items arrive and has no
        // empty slots.
        val config =
            PagedList.Config.Builder().setPageSize(10).setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .build()
        val livePagedList =
            LivePagedListBuilder(transactionPageDataSourceFactory, config).build()
        // switchMap follows whatever source the factory currently publishes, so after an
        // invalidate the new source's initialLoad is seen without subscribing again.
        val refreshState =
            Transformations.switchMap(transactionPageDataSourceFactory.sourceLiveData) { it.initialLoad }
        val networkState =
            Transformations.switchMap(transactionPageDataSourceFactory.sourceLiveData) { it.networkState }
        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            retry = {},
            refresh = {
                transactionPageDataSourceFactory.sourceLiveData.value?.invalidate()
            },
            refreshState = refreshState
        )
    }

    suspend fun topUpBalance(
        amount: String
    ): ApiResponse<String> = apiCall {
        API.service.topupBalance(
            UserRepository.authorization,
            amount
        )
    }

    suspend fun withdraw(
        type: String,
        money: String,
        method: String
    ): ApiResponse<Any> = apiCall {
        API.service.withdraw(
            UserRepository.authorization, type, money, method
        )
    }

    suspend fun getWithdrawRecords(
        pageNo: String,
        pageSize: String
    ): ApiResponse<List<WithdrawRecordData>> = apiCall {
        API.service.getWithdrawRecords(
            UserRepository.authorization,
            pageNo,
            pageSize
        )
    }

    /**
     * Builds the paged withdraw-record listing with the same 10-item config and state wiring as
     * getTransactionStatement, using the withdraw factory.
     */
    fun getWithdrawRecords(): Listing<WithdrawRecordData> {
        val withdrawRecordPageDataSourceFactory =
            WithdrawRecordPageDataSourceFactory(this)
        val config =
            PagedList.Config.Builder().setPageSize(10).setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .build()
        val livePagedList =
            LivePagedListBuilder(withdrawRecordPageDataSourceFactory, config).build()
        val refreshState =
            Transformations.switchMap(withdrawRecordPageDataSourceFactory.sourceLiveData) { it.initialLoad }
        val networkState =
            Transformations.switchMap(withdrawRecordPageDataSourceFactory.sourceLiveData) { it.networkState }
        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            retry = {},
            refresh = {
                withdrawRecordPageDataSourceFactory.sourceLiveData.value?.invalidate()
            },
            refreshState = refreshState
        )
    }

    /**
     * Sends only the authorization, with no other parameters.
     */
    suspend fun updateVip(): ApiResponse<Any> = apiCall {
        API.service.updateVip(
            UserRepository.authorization
        )
    }

    suspend fun buyRecommendService(
        taskId: String
    ): ApiResponse<Any> = apiCall {
        API.service.buyRecommendService(
            UserRepository.authorization, taskId
        )
    }

    suspend fun buyBrowseService(
        taskId: String
    ): ApiResponse<Any> = apiCall {
        API.service.addBrowseForTask(
            UserRepository.authorization, taskId
        )
    }

    suspend fun buyRedPackService(
        taskId: String,
        price: String,
        quota: String
    ): ApiResponse<Any> = apiCall {
        // The service takes price, quota, taskId in that order, unlike this method's own parameter
        // order.
        API.service.addRedPack(
            UserRepository.authorization, price, quota, taskId
        )
    }
}
