/*
 * Shows a user's check-in report: totals from the user view model fill header texts, and a paged
 * list of records is fed into a CheckInReportAdapter. initView must run before initObserve,
 * because the report observer submits lists to the adapter that initView creates. Each resume asks
 * the check-in view model to reload, and its refresh state drives a shared loading dialog.
 */
package com.teltevex.app.view.checkin

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.data.NetworkState
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.checkin.CheckInViewModel

class CheckInReportFragment(): BasicFragment(R.layout.fragment_check_in_report){

    /**
     * Both view models are created lazily through their factories on first access and are scoped
     * to this fragment.
     */
    private val checkInViewModel by viewModels<CheckInViewModel>{InjectorUtils.provideCheckInViewModelFactory()}

    lateinit var adapter:CheckInReportAdapter

    private val userViewModel by viewModels<UserViewModel>{
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    override fun initView() {
        super.initView()
        root.findViewById<RecyclerView>(R.id.checkInReportRV).layoutManager= LinearLayoutManager(requireContext())
        adapter= CheckInReportAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.checkInReportRV).adapter=adapter
    }

    override fun initObserve() {
        userViewModel.user().observe(viewLifecycleOwner, Observer {
            // A null user or missing fields fall back to zero, so the header shows zero values
            // before data arrives.
            root.findViewById<TextView>(R.id.tv_fcir_accCost).text="${
                Utils.formatMoney(it?.punchInCumulativeInput?:0.00)
            }元"
            root.findViewById<TextView>(R.id.tv_fcir_accAward).text="${
                Utils.formatMoney(it?.signInCumulativeEarn?: 0.00)
            }元"
            root.findViewById<TextView>(R.id.tv_fcir_accCheckin).text="${it?.dayNum?:0}天"
        })

        // Observes with the view's lifecycle owner, so a re-created view adds no second set, and
        // relies on initView having run first to set the adapter.
        checkInViewModel.checkInReports.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
        checkInViewModel.reportRefreshState.observe(viewLifecycleOwner, Observer {
            // Only LOADING shows the dialog; any other state, including errors, dismisses it.
            if (it == NetworkState.LOADING){
                LoadingDialog.instance().show(requireContext())
            }else{
                LoadingDialog.instance().dismiss()
            }
        })

    }

    companion object{
        fun newInstance(args: Bundle)=CheckInReportFragment()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to this screen fetches fresh reports.
        checkInViewModel.getMyCheckInReports()
    }


}
