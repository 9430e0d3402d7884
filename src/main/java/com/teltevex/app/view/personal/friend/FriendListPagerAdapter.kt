/*
 * Supplies three FriendListFragment pages and their tab titles, both looked up by position. The
 * fragments are built once when the adapter is constructed. The resume-only-current behaviour
 * means only the visible page reaches onResume and starts its load.
 */
package com.teltevex.app.view.personal.friend

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Titles must line up index by index with fragments, because getPageTitle indexes this array
 * directly.
 */
private val TAB_TITLES = arrayOf(
    "一级好友",
    "二级好友",
    "微信锁粉"
)

class FriendListPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // The "friendType" literal must match FriendListFragment.KEY_TYPE.
    private val fragments: List<Fragment> = arrayListOf<Fragment>(
        FriendListFragment
            .newInstance(Bundle().apply { putInt("friendType", 1) }),
        FriendListFragment
            .newInstance(Bundle().apply { putInt("friendType", 2) }),
        FriendListFragment
            .newInstance(Bundle().apply { putInt("friendType", 1) }),
    )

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
