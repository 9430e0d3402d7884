/*
 * Supplies the three tabs of the reward screen, each a MyRewardListFragment built for one task
 * state. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed, so a tab
 * loads its list when it becomes current.
 */
package com.teltevex.app.view.personal.reward

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltevex.app.data.TaskX

class MyRewardListPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Built once per adapter; getItem hands back these same instances.
     */
    private var fragments: List<Fragment> = ArrayList<Fragment>().apply {
        add(MyRewardListFragment.newInstance(TaskX.STATE_PASSED.toString()))
        add(MyRewardListFragment.newInstance(TaskX.STATE_PAUSE.toString()))
        add(MyRewardListFragment.newInstance(TaskX.STATE_OFF_SHOP.toString()))
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Indexes the file-level titles, whose order must match the fragments list.
        return TAB_TITLES[position]
    }

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}

/**
 * Order is passed, paused, off-shop, matching the fragments list.
 */
private val TAB_TITLES = arrayOf("进行中", "已暂停", "已结束")
