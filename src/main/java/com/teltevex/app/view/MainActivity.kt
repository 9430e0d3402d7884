/*
 * The main screen: TabPagerAdapter's five pages in a ViewPager under a bottom TabLayout. The
 * "tabIndex" extra (onCreate and onNewIntent) and SwitchTabEvent pick the page; LogoutEvent goes
 * back to the Home page. The fourth tab is a placeholder page: selecting it opens PromotionActivity
 * and the pager returns to the page it left.
 */
package com.teltevex.app.view

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R
import com.teltevex.app.data.event.LogoutEvent
import com.teltevex.app.data.event.SwitchTabEvent
import com.teltevex.app.ui.PermissionRequest
import com.teltevex.app.ui.SystemUtils
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.view.promotion.PromotionActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered on the default EventBus from onCreate until onDestroy, so onSwitchTab and onLogout
 * change the page only while the screen exists.
 */
class MainActivity : AppCompatActivity() {
    /**
     * The page last left. onTabUnselected runs before onTabSelected, so when tab 3 is picked it
     * already holds the page to go back to: on page 1, tapping tab 3 sets lastTab to 1, opens
     * PromotionActivity and moves back to page 1.
     */
    private var lastTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val adapter = TabPagerAdapter(this, supportFragmentManager)
        vp_am_pages.adapter = adapter
        tl_am_tabs.setupWithViewPager(vp_am_pages)
        // setTabIcon reads customView with !!, so every tab gets one here. This has to follow
        // setupWithViewPager, which rebuilds the tabs from the adapter.
        for (i in 0 until adapter.count) {
            tl_am_tabs.getTabAt(i)?.customView = adapter.getTabView(i)
        }
        tl_am_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabIcon(tab, TAB_SELECTED_ICONS)
                if (tab.position == 3) {
                    startActivity(Intent(this@MainActivity, PromotionActivity::class.java))
                    // Posted so the move back happens after the current selection has finished.
                    vp_am_pages.post { vp_am_pages.currentItem = lastTab }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTabIcon(tab, TAB_ICONS)
                lastTab = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Tab 0 is already selected before the listener is added, so it gets no callback and its
        // selected icon is set by hand.
        setTabIcon(tl_am_tabs.getTabAt(0)!!, TAB_SELECTED_ICONS)
        // A "tabIndex" of 3 goes through the listener too: it opens PromotionActivity and returns
        // to page 0.
        vp_am_pages.currentItem = intent.getIntExtra("tabIndex", 0)
        EventBus.getDefault().register(this)
    }

    // Through Glide, as getTabView loads the first icon, so the last request wins
    private fun setTabIcon(tab: TabLayout.Tab, icons: Array<Int>) {
        Glide.with(this).load(icons[tab.position]).into(tab.customView!!.findViewById<ImageView>(R.id.tabIcon))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // With a null intent or no extra, the pager goes to page 0.
        vp_am_pages.currentItem = intent?.getIntExtra("tabIndex", 0) ?: 0
    }

    override fun onResume() {
        super.onResume()
        SystemUtils.permissionRequest = PermissionRequest(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onSwitchTab(event: SwitchTabEvent) {
        // A tabIndex of 3 takes the same detour through PromotionActivity.
        vp_am_pages.currentItem = event.tabIndex
    }

    @Subscribe
    fun onLogout(event: LogoutEvent) {
        // After a logout the pager returns to the Home page.
        vp_am_pages.currentItem = 0
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed on to PermissionUtils, whose REQUEST_SAVE_FILE code PermissionRequest
        // uses for its requests.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
