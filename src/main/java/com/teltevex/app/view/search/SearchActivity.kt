/*
 * Hosts the search screen, a ViewPager of three search tabs linked to the tab strip, plus a query
 * field. The search button, the keyboard's search action and a page change all send the trimmed
 * query text to the fragment on the current page. Because of this, switching tabs reruns the same
 * query under that tab's search type.
 */
package com.teltevex.app.view.search

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.R
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity() {

    private lateinit var adapter: SearchTabPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // initView must run first, because every listener set up in initListener reads adapter.
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_as_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_as_search).setOnClickListener {
            // currentItem can index adapter.fragments directly because getItem returns that same
            // list element for each position.
            adapter.fragments[searchVp.currentItem].search(et_as_search.text.toString().trim())
        }
        searchVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting a tab repeats the current query in the new tab; if the field is empty,
            // that fragment shows its empty-query toast instead.
            override fun onPageSelected(position: Int) {
                adapter.fragments[position].search(et_as_search.text.toString().trim())
            }
        })
        et_as_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                adapter.fragments[searchVp.currentItem].search(et_as_search.text.toString().trim())
            }
            // Returning true consumes every editor action, not only the search action.
            true
        }
    }

    private fun initView() {
        adapter = SearchTabPagerAdapter(this, supportFragmentManager)
        searchVp.adapter = adapter
        searchResultTabs.setupWithViewPager(searchVp)
    }

}
