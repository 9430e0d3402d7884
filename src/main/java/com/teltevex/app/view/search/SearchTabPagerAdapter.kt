/*
 * Builds the three search tabs. Each position maps to one SearchFragment, created once with its
 * search type, and to a title string resource.
 */
package com.teltevex.app.view.search

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltevex.app.R

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach the resumed state; the
 * other tabs stop at started.
 */
class SearchTabPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * This array must stay index-aligned with fragments: position 0 is user name, 1 is project
     * name and 2 is keyword.
     */
    private val tabTitles = arrayOf(
        R.string.tab_search_text_1,
        R.string.tab_search_text_2,
        R.string.tab_search_text_4
    )

    /**
     * The fragments are created eagerly with the adapter, and getItem returns them, so the
     * activity can call search on them by index; instantiateItem puts in their place the ones
     * the fragment manager restored (after a rotation). getCount uses this list's size, so any
     * added tab also needs a title.
     */
    val fragments: MutableList<SearchFragment> = arrayListOf(
        SearchFragment.newInstance(Bundle().apply {
            putInt(SearchFragment.KEY_TYPE, SearchFragment.TYPE_USER_NAME)
        }),
        SearchFragment.newInstance(Bundle().apply {
            putInt(SearchFragment.KEY_TYPE, SearchFragment.TYPE_PROJECT_NAME)
        }),
        SearchFragment.newInstance(Bundle().apply {
            putInt(SearchFragment.KEY_TYPE, SearchFragment.TYPE_KEYWORD)
        })
    )

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as SearchFragment }

    override fun getPageTitle(position: Int) = context.resources.getString(tabTitles[position])

    override fun getCount(): Int {
        return fragments.size
    }
}
