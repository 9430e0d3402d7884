/*
 * Feeds three task-list pages to a view pager, each page showing a different group of MyTask
 * states. All three fragments are built once, when the adapter is constructed, and getItem hands
 * back those same instances. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page
 * reaches onResume, which is where each page loads its tasks.
 */
package com.teltevex.app.view.personal.task

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltevex.app.data.MyTask

@Suppress("DEPRECATION")
class MyTaskListPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * States are turned into strings because the fragment takes a string array. The order of the
     * pages must match TAB_TITLES.
     */
    private var fragments = arrayListOf(
        //进行中
        MyTaskListFragment.newInstance(
            arrayOf(MyTask.STATE_PENDING_REVIEW.toString(),
            MyTask.STATE_IN_PROCESS.toString(),MyTask.STATE_EXPIRED.toString())
        ),
        //已通过
        MyTaskListFragment.newInstance(
            arrayOf(MyTask.STATE_PASSED.toString(),
            MyTask.STATE_COMMENTED.toString())
        ),
        //未通过
        MyTaskListFragment.newInstance(
            arrayOf(MyTask.STATE_NO_PASS.toString())
        )
    )

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Indexes TAB_TITLES by position, so it needs at least as many titles as there are
        // fragments.
        return TAB_TITLES[position]
    }

    override fun getCount(): Int {
        // Three pages, one per state group above.
        return fragments.size
    }
}

private val TAB_TITLES = arrayOf("进行中",
    "已通过",
    "未通过")
