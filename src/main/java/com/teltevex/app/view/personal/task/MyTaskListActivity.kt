/*
 * Shows the user's task list screen: a title bar with a back button above tabs bound to a pager
 * filled by MyTaskListPagerAdapter. onCreate sets the layout first, and only then do initView and
 * initListener look up views inside it.
 */
package com.teltevex.app.view.personal.task

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R

class MyTaskListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_task_list)
        initView()
        initListener()
    }

    private fun initListener() {
        // The back icon is found inside the included action bar view, not in the activity root.
        findViewById<View>(R.id.amtl_actionBar).findViewById<ImageView>(R.id.iv_pab_back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initView() {
        findViewById<View>(R.id.amtl_actionBar).findViewById<TextView>(R.id.tv_pab_title).text = "我的任务"
        findViewById<ViewPager>(R.id.vp_amtl_container).adapter = MyTaskListPagerAdapter(this, supportFragmentManager)
        // This has to come after the adapter is set, because setupWithViewPager builds the tabs
        // from the pager's adapter and its page titles.
        findViewById<TabLayout>(R.id.tl_amtl_tabs).setupWithViewPager(findViewById<ViewPager>(R.id.vp_amtl_container))
    }

}
