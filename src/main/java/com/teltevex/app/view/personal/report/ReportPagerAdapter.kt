/*
 * Supplies two ReportPageFragment pages and their tab titles to a pager; both pages are created
 * once in init and kept for the adapter's life.
 */
package com.teltevex.app.view.personal.report

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Indexed by page position, so the order must match the fragments list: position 0 shows reports
 * against the user, and position 1 shows the user's own reports.
 */
private val TAB_TITLES = arrayOf(
    "我被举报",
    "我举报的"
)

/**
 * With this behaviour only the current page reaches onResume, so a page's list is loaded when that
 * page becomes current.
 */
class ReportPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var fragments: List<Fragment>

    init {
        val args0 = Bundle().apply {
            putInt(ReportPageFragment.KEY_TYPE, ReportPageFragment.TYPE_REPORT_ME)
        }
        val args1 = Bundle().apply {
            putInt(ReportPageFragment.KEY_TYPE, ReportPageFragment.TYPE_MY_REPORT)
        }
        fragments = arrayListOf(
            ReportPageFragment.newInstance(args0),
            ReportPageFragment.newInstance(args1)
        )
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
