/*
 * Holds the payment screens' state: an Alipay top-up, withdrawals, a VIP upgrade, paid task
 * services and two paged record lists. Each action calls the repository inside a launchIO block,
 * posts the outcome to LiveData, and for most actions then dismisses the shared LoadingDialog
 * through launchUI. Each record list is driven by a trigger LiveData: posting any value maps to a
 * fresh Listing from the repository, and switchMap exposes that Listing's pagedList.
 */
package com.teltevex.app.viewmodels.payment

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import com.alipay.sdk.app.PayTask
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.Listing
import com.teltevex.app.data.TransactionStatement
import com.teltevex.app.data.WithdrawRecordData
import com.teltevex.app.model.PayResult
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.viewmodels.BaseViewModel

class PaymentViewModel(
    private val repository: PaymentRepository
) : BaseViewModel() {

    val payResult = MutableLiveData<PayResult>()
    val errorMsg = MutableLiveData<String>()
    val withdrawSuccess = MutableLiveData<Boolean>()

    val withdrawRecordState = MutableLiveData<String>()
    /**
     * Each new value posted to withdrawRecordState builds a fresh Listing, so posting again restarts
     * withdrawal paging from the first page.
     */
    val withdrawRepo: LiveData<Listing<WithdrawRecordData>> = Transformations.map(withdrawRecordState) {
        repository.getWithdrawRecords()
    }
    /**
     * switchMap moves observers to the newest Listing's pagedList, so the list from an earlier
     * trigger stops being delivered.
     */
    val withdrawRecords: LiveData<PagedList<WithdrawRecordData>> =
        Transformations.switchMap(withdrawRepo) { it.pagedList }


    /**
     * Only the act of posting matters here; the Int itself is never read by the mapping below.
     */
    private val transactionState = MutableLiveData<Int>()
    private val repo = Transformations.map(transactionState) {
        repository.getTransactionStatement()
    }
    val transactions: LiveData<PagedList<TransactionStatement>> =
        Transformations.switchMap(repo) { it.pagedList }


    fun topUpBalance(amount: String, activity: Activity) = launchIO {
        val response = repository.topUpBalance(amount)
        if (response.code == CODE_OK) {
            // The cast requires a successful response to carry the order string in data; any other
            // type throws ClassCastException.
            val payValue = response.data as String
            val alipay = PayTask(activity)
            // payV2 runs synchronously and returns the Alipay result map, which PayResult wraps
            // for observers.
            val result = alipay.payV2(payValue, true)
            payResult.postValue(PayResult(result))
        }
    }

    fun getTransactionStatement() {
        // Each call rebuilds the transaction Listing, so the statement is paged again from its
        // start.
        transactionState.postValue(1)
    }

    fun withdraw(
        type: String,
        money: String,
        method: String,
        realName: String,
        account: String
    ) = launchIO {
        val response = repository.withdraw(type, money, method)
        if (response.code == CODE_OK) {
            withdrawSuccess.postValue(true)
        } else {
            withdrawSuccess.postValue(false)
        }

        // The server message is posted for both success and failure, so observers show it either
        // way.
        errorMsg.postValue(response.msg)

        // The dialog is dismissed after every request, whatever the response code.
        launchUI {
            LoadingDialog.instance().dismiss()
        }
    }

    fun loadWithdrawRecords() {
        withdrawRecordState.postValue("1")
    }

    fun updateVip(onSuccess: () -> Unit) = launchIO {
        val response = repository.updateVip()
        if (response.code == CODE_OK) {
            // onSuccess is invoked inside the launchIO block, not through launchUI.
            onSuccess()
        }
        errorMsg.postValue(response.msg)
        launchUI {
            LoadingDialog.instance().dismiss()
        }
    }

    /**
     * 推荐服务
     */
    fun buyRecommendService(taskId: String) = launchIO {
        val response = repository.buyRecommendService(taskId)
        if (response.code == CODE_OK) {
        }
        // As in withdraw, the message is posted whatever the response code.
        errorMsg.postValue(response.msg)
        launchUI {
            LoadingDialog.instance().dismiss()
        }
    }

    fun buyBrowseService(taskId: String) = launchIO {
        val response = repository.buyBrowseService(taskId)
        if (response.code == CODE_OK) {
        }
        errorMsg.postValue(response.msg)
        launchUI {
            LoadingDialog.instance().dismiss()
        }
    }

    fun buyRedPackService(taskId: String, price: String, quota: String) = launchIO {
        val response = repository.buyRedPackService(taskId, price, quota)
        if (response.code == CODE_OK) {
        }
        errorMsg.postValue(response.msg)
        launchUI {
            LoadingDialog.instance().dismiss()
        }
    }
}
