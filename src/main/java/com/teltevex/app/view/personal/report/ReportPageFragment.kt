/*
 * Shows one page of reports, either the user's own reports or reports against the user, chosen by
 * the int stored under KEY_TYPE. initObserve subscribes to the matching LiveData of
 * ReportViewModel and hands each list to a ReportListAdapter built in initView. onResume shows the
 * loading dialog and asks the view model to load the same list again, so fresh data arrives
 * through the observer.
 */
package com.teltevex.app.view.personal.report

import android.os.Bundle

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.data.ReportData
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.report.ReportViewModel

class ReportPageFragment : BasicFragment(R.layout.comm_recycler_view) {
    private val reportViewModel: ReportViewModel by viewModels { InjectorUtils.provideReportViewModelFactory() }

    /**
     * Stays -1 without arguments. A value other than the two TYPE constants means no list is
     * observed or loaded.
     */
    private var type: Int = -1
    private lateinit var adapter: ReportListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt(KEY_TYPE)
        }
    }

    override fun initView() {
        super.initView()
        adapter = ReportListAdapter(requireContext(), type)
        root.findViewById<RecyclerView>(R.id.crv).layoutManager =
            LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.crv).adapter = adapter
    }

    override fun initObserve() {
        super.initObserve()
        if (type == TYPE_MY_REPORT) {
            // Observed with the fragment itself as lifecycle owner. Each list is cast to ArrayList
            // before being given to the adapter.
            reportViewModel.myReportList.observe(this, Observer { list ->
                adapter.data = list as ArrayList<ReportData>
            })
        } else if (type == TYPE_REPORT_ME) {
            reportViewModel.reportMeList.observe(this, Observer { list ->
                adapter.data = list as ArrayList<ReportData>
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog is shown on every resume, whatever the type.
        LoadingDialog.instance().show(requireContext())
        if (type == TYPE_MY_REPORT) {
            reportViewModel.loadMyReportList()
        } else if (type == TYPE_REPORT_ME) {
            reportViewModel.loadReportMeList()
        }
    }

    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_MY_REPORT = 1
        const val TYPE_REPORT_ME = 2
        fun newInstance(args: Bundle): ReportPageFragment {
            val reportPageFragment = ReportPageFragment()
            reportPageFragment.arguments = args
            return reportPageFragment
        }
    }
}
