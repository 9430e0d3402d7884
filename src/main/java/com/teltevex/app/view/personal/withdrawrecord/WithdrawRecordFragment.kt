/*
 * Shows the user's withdrawal records in a vertical list, and reloads them from the payment view
 * model each time the screen resumes. initView builds the list and its adapter. initObserve passes
 * every list the view model publishes to the adapter, and onResume asks for a fresh load.
 */
package com.teltevex.app.view.personal.withdrawrecord

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.payment.PaymentViewModel

class WithdrawRecordFragment : BasicFragment(R.layout.fragment_withdraw_record) {

    companion object {
        fun newInstance(args: Bundle) = WithdrawRecordFragment().apply {
        }
    }

    override fun initView() {
        super.initView()
        root.findViewById<RecyclerView>(R.id.rv_fwr_record).layoutManager =
            LinearLayoutManager(requireContext())
        adapter = WithdrawRecordAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_fwr_record).adapter = adapter
    }

    /**
     * Set in initView and read by the observer, so initView must run before the first records
     * arrive.
     */
    private lateinit var adapter: WithdrawRecordAdapter

    private val paymentViewModel: PaymentViewModel by viewModels(
        factoryProducer = { InjectorUtils.providePaymentViewModelFactory() }
    )

    override fun initObserve() {
        super.initObserve()
        paymentViewModel.withdrawRecords.observe(this, Observer {
            adapter.submitList(it)
        })
    }

    override fun onResume() {
        super.onResume()
        paymentViewModel.loadWithdrawRecords()
    }


}
