/*
 * Shows the user's published rewards as tabbed pages. It inflates the layout, titles the shared
 * action bar, gives the ViewPager a MyRewardListPagerAdapter, and links the TabLayout to that
 * pager so the tabs follow the pages. The back icon in the action bar behaves like the system back
 * key.
 */
package com.teltevex.app.view.personal.reward

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R

/**
 * 我发布的悬赏列表Activity
 */
class MyRewardListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reward_list)
        initView()
        initListener()
    }

    private fun initListener() {
        // The lookup is scoped to the included action bar view, so the back icon is found inside
        // it.
        findViewById<View>(R.id.amrl_actionBar).run {
            findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
                this@MyRewardListActivity.onBackPressed()
            }
        }
    }


    private fun initView() {
        findViewById<View>(R.id.amrl_actionBar).run {
            findViewById<TextView>(R.id.tv_pab_title).text = "我的悬赏"
        }
        findViewById<ViewPager>(R.id.vp_amrl_container).adapter =
            MyRewardListPagerAdapter(this@MyRewardListActivity, supportFragmentManager)
        findViewById<TabLayout>(R.id.tl_amrl_tabs).setupWithViewPager(findViewById(R.id.vp_amrl_container))
    }


}
