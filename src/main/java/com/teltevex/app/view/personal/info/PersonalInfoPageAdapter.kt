/*
 * Feeds a pager three fixed list pages in the order task, fans, follow. Only the page on screen is
 * resumed.
 */
package com.teltevex.app.view.personal.info

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PersonalInfoPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = arrayOf(
        PersonalInfoListFragment.newInstance(PersonalInfoListFragment.TYPE_TASK),
        PersonalInfoListFragment.newInstance(PersonalInfoListFragment.TYPE_FANS),
        PersonalInfoListFragment.newInstance(PersonalInfoListFragment.TYPE_FOLLOW)
    )

    /**
     * Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount() = fragments.size
}
