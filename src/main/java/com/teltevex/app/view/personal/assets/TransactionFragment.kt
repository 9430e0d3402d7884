/*
 * Shows a list of transaction records on the shared recycler-view layout. initView builds the
 * adapter and attaches it to the list, initObserve pushes each new transactions value from
 * PaymentViewModel into the adapter, and loadData asks the view model to fetch the statement.
 */
package com.teltevex.app.view.personal.assets

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltevex.app.R
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.payment.PaymentViewModel
import kotlinx.android.synthetic.main.comm_recycler_view.view.*

/**
 * TransactionFragment 交易记录
 *
 */
class TransactionFragment : BasicFragment(R.layout.comm_recycler_view) {

    companion object {
        fun newInstance(args: Bundle): TransactionFragment {
            return TransactionFragment()
        }
    }

    // Lazily created and scoped to this fragment, using the factory from InjectorUtils.
    private val paymentViewModel by viewModels<PaymentViewModel> {
        InjectorUtils.providePaymentViewModelFactory()
    }

    // lateinit, so any access before initView assigns it throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: TransactionAdapter

    override fun initView() {
        super.initView()

        adapter = TransactionAdapter(requireContext())
        root.crv.layoutManager = LinearLayoutManager(requireContext())
        root.crv.adapter = adapter
    }

    override fun initObserve() {
        super.initObserve()
        // Each emitted list replaces the adapter's contents; the fragment itself is the lifecycle
        // owner.
        paymentViewModel.transactions.observe(this, Observer { adapter.submitList(it) })
    }

    override fun loadData() {
        super.loadData()
        // Only starts the request; the rows arrive later through the transactions observer.
        paymentViewModel.getTransactionStatement()
    }
}
