/*
 * Supplies the guide pager with three fixed pages, each a GuideFragment built from one image
 * resource.
 */
package com.teltevex.app.view.guide

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.teltevex.app.R

class GuidePagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Built once per adapter, so getItem always returns these same instances.
     */
    private var fragments: List<Fragment> = arrayListOf(
        GuideFragment.newInstance(R.mipmap.guide_1),
        GuideFragment.newInstance(R.mipmap.guide_2),
        GuideFragment.newInstance(R.mipmap.guide_3)
    )

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
