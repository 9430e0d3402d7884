/*
 * Hosts a tabbed screen: a ViewPager filled by ReportPagerAdapter, with a TabLayout whose tabs
 * mirror the pager's pages.
 */
package com.teltevex.app.view.personal.report

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

class ReportListFragment : BasicFragment(R.layout.fragment_report_list) {
    override fun initView() {
        super.initView()

        root.apply {
            // childFragmentManager ties the page fragments to this fragment's lifecycle.
            findViewById<ViewPager>(R.id.vp_frl_container).adapter = ReportPagerAdapter(requireContext(), childFragmentManager)
            // Runs after the adapter is set, so the tabs are built from the pager's pages and
            // titles.
            findViewById<TabLayout>(R.id.tl_frl_tabs).setupWithViewPager(findViewById(R.id.vp_frl_container))
        }
    }

    companion object {
        fun newInstance(args: Bundle): ReportListFragment {
            return ReportListFragment()
        }
    }
}
