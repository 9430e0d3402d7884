/*
 * Drives the Me tab of MainActivity against the fake server. It checks that the header reflects
 * the user's points, VIP flag and uid, that each header tile and options row starts the expected
 * screen, and that leaving and coming back updates only the newly created view. A screen is
 * identified by the fragmentId extra of the started intent, or by the activity class for rows that
 * open their own activities. nextStarted takes started intents one at a time, so each click is
 * checked before the next.
 */
package com.teltevex.app.personal

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.R
import com.teltevex.app.view.personal.reward.MyRewardListActivity
import com.teltevex.app.view.personal.task.MyTaskListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Me tab. */
class MeTest : MeTestBase() {

    @Test
    fun meTabShowsTheUserAndEachEntryOpensItsScreen() {
        server.addUser("13800000001", "小明")
        // With 120 points and no VIP flag, the header shows the regular member label and the
        // 120/1000 progress asserted below.
        server.user("13800000001")!!.creditPoints = 120
        val uid = loginAs("13800000001")
        val main = openMeTab("小明")
        val root = main.window.decorView
        assertEquals("正式会员", text(root, R.id.tv_fp_vipLabel))
        assertEquals("120/1000", text(root, R.id.tv_fp_vipExperience))
        assertEquals("UID:$uid", text(root, R.id.tv_fp_uid))
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_fp_vipTag).visibility)

        // view -> (screen id, whether BasicActivity draws its bar: screens with their own bar hide it)
        val tiles = listOf(R.id.iv_fp_avatar to (148 to false), R.id.iv_fp_setting to (150 to true),
            R.id.tv_fp_info1 to (146 to false), R.id.iv_fp_info1 to (146 to false), R.id.tv_fp_info2 to (136 to true),
            R.id.iv_fp_info2 to (136 to true), R.id.tv_fp_info3 to (131 to true), R.id.iv_fp_info3 to (131 to true),
            R.id.tv_fp_info4 to (113 to true), R.id.iv_fp_info4 to (113 to true))
        // Each click must start one intent, and nextStarted consumes it so the next iteration sees
        // only its own. Because actionBarVisible defaults to true, an expected false needs the
        // extra to be present and false.
        for ((id, screen) in tiles) {
            click(root, id)
            val intent = nextStarted(main)!!
            assertEquals(screen.first, intent.getIntExtra("fragmentId", -1))
            assertEquals(screen.second, intent.getBooleanExtra("actionBarVisible", true))
        }
        // The avatar is clicked a second time because the loop checked only the id and bar flag;
        // this intent must also carry isMyself set to true.
        click(root, R.id.iv_fp_avatar)
        assertTrue(nextStarted(main)!!.getBooleanExtra("isMyself", false))

        val options = root.findViewById<RecyclerView>(R.id.personalRVMore)
        assertEquals(listOf("悬赏管理", "我的消息", "我的任务", "教程帮助", "联系我们", "举报维权", "意见反馈", "黑名单用户"), rows(options))
        // Parallel to the row titles above. A String entry is an activity class name and an Int is
        // a BasicActivity fragmentId, and the branch below picks the comparison by type.
        val opens = listOf<Any>(MyRewardListActivity::class.java.name, 145, MyTaskListActivity::class.java.name, 153, 151, 128, 132, 130)
        opens.forEachIndexed { i, screen ->
            row(options, i).performClick()
            idle()
            val intent = nextStarted(main)!!
            if (screen is Int) assertEquals(screen, intent.getIntExtra("fragmentId", -1))
            else assertEquals(screen, intent.component!!.className)
        }
        // contact [151] opens and tells how to reach the service
        row(options, 4).performClick()
        idle()
        // hosted checks that the row's intent carries fragment 151 before launching it.
        assertTrue(texts(hosted(main, 151).window.decorView).any { it.startsWith("客服工作时间") })
    }

    @Test
    fun aVipShowsTheVipMarkAndTheVipLevelWhateverThePoints() {
        server.addUser("13800000002", "小红")
        // aVip is a string flag, and "1" makes the user a VIP. With no points set here, the label
        // and 0/99999 come from the flag alone.
        server.user("13800000002")!!.aVip = "1"
        loginAs("13800000002")
        val root = openMeTab("小红").window.decorView
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_fp_vipTag).visibility)
        assertEquals("超级VIP", text(root, R.id.tv_fp_vipLabel))
        assertEquals("0/99999", text(root, R.id.tv_fp_vipExperience))
    }

    @Test
    fun theMeTabLeftAndShownAgainWritesOnlyItsNewView() {
        server.addUser("13800000003", "小刚")
        loginAs("13800000003")
        val main = openMeTab("小刚")
        val old = main.findViewById<TextView>(R.id.tv_fp_userName)
        // the first tab takes the Me tab's view away; back, only the new view shows the new name
        val pages = main.findViewById<ViewPager>(R.id.vp_am_pages)
        pages.setCurrentItem(0, false)
        idle()
        server.user("13800000003")!!.name = "小刚刚"
        // Index 4 is the Me tab, the same tabIndex that openMeTab passes.
        pages.setCurrentItem(4, false)
        waitFor("the new name") { text(main.window.decorView, R.id.tv_fp_userName) == "小刚刚" }
        // The extra idle gives any late write to the detached old view time to happen before its
        // text is checked.
        idle(50)
        assertEquals("小刚", old.text.toString())
    }
}
