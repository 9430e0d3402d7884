/*
 * Builds the five-tab bottom pager, where page fragments, titles and tab views all share one index
 * order. TAB_TITLES sets the page count, so the fragment list and both icon arrays must keep five
 * entries in the same order. getTabView inflates a tab layout, fills its text through getPageTitle
 * and loads the unselected icon with Glide.
 */
package com.teltevex.app.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bumptech.glide.Glide
import com.teltevex.app.R
import com.teltevex.app.view.discover.DiscoverFragment
import com.teltevex.app.view.guide.GuideFragment
import com.teltevex.app.view.home.HomeFragment
import com.teltevex.app.view.lobby.LobbyFragment
import com.teltevex.app.view.personal.PersonalFragment

/**
 * Its size is the page count returned by getCount, so adding a tab here without a matching
 * fragment and icons makes getItem or getTabView throw for the new index.
 */
private val TAB_TITLES = arrayOf(
    R.string.tab_text_1,
    R.string.tab_text_2,
    R.string.tab_text_3,
    R.string.tab_text_4,
    R.string.tab_text_5
)
val TAB_ICONS = arrayOf(
    R.mipmap.ic_home,
    R.mipmap.ic_lobby,
    R.mipmap.ic_discover,
    R.mipmap.ic_promotion,
    R.mipmap.ic_personal
)
val TAB_SELECTED_ICONS = arrayOf(
    R.mipmap.ic_selected_home,
    R.mipmap.ic_selected_lobby,
    R.mipmap.ic_selected_discover,
    R.mipmap.ic_selected_promotion,
    R.mipmap.ic_selected_personal
)

/**
 * 底部 标签页
 */
class TabPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // The fragments are created once, when the adapter is built, so getItem returns the same
    // instance each time a position is asked for.
    private var fragments: List<Fragment> = arrayListOf(
        HomeFragment.newInstance(),
        LobbyFragment.newInstance(),
        DiscoverFragment.newInstance(),
        GuideFragment.newInstance(0),
        PersonalFragment.newInstance()
    )


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    /**
     * 获取自定义底部标签
     */
    fun getTabView(position: Int): View {
        // With a null parent, the layout params declared on the root of home_tab are not applied
        // until the caller attaches the view somewhere.
        val view = LayoutInflater.from(context).inflate(R.layout.home_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tabText)
        tabText.text = getPageTitle(position)
        // Always uses TAB_ICONS, so each tab starts with its unselected icon.
        Glide.with(context).load(TAB_ICONS[position]).into(view.findViewById<ImageView>(R.id.tabIcon))
        return view
    }
}
