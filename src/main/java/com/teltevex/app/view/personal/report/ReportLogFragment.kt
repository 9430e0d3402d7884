/*
 * Shows a read-only, newest-first list of the ReportData held in a ReportRecord passed through the
 * arguments, combining its defend and report lists into one list. The list is filled in onCreate,
 * wrapped by a ReportLogAdapter in initView, and redrawn on each resume.
 */
package com.teltevex.app.view.personal.report

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.data.ReportData
import com.teltevex.app.data.ReportRecord
import com.teltevex.app.view.comm.BasicFragment

class ReportLogFragment : BasicFragment(R.layout.comm_recycler_view) {
    private var record: ReportRecord? = null
    private val data = ArrayList<ReportData>()
    lateinit var adapter: ReportLogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            record = it.getParcelable(KEY_REPORT_RECORD)
        }
        // Without arguments or a record, data stays empty and the list shows nothing.
        record?.let {
            data.clear()
            data.addAll(it.defendList)
            data.addAll(it.reportList)
            /**
             * The comparator's parameters are swapped, so compareValues compares the second item
             * against the first and the sort is descending. For example, createTime values 100 and
             * 200 end up ordered as 200, 100.
             */
            if (data.size > 1) {
                // newest first
                data.sortWith(Comparator<ReportData> { o2, o1 ->
                    compareValues(o1.createTime, o2.createTime)
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // adapter is lateinit, so this needs initView to have run before the first resume.
        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        super.initView()
        adapter = ReportLogAdapter(requireContext(), data)
        root.findViewById<RecyclerView>(R.id.crv).layoutManager =
            LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.crv).adapter = adapter
    }

    companion object {
        const val KEY_REPORT_RECORD = "reportRecord"
        fun newInstance(args: Bundle): ReportLogFragment {
            val reportLogFragment = ReportLogFragment()
            reportLogFragment.arguments = args
            return reportLogFragment
        }
    }

}
