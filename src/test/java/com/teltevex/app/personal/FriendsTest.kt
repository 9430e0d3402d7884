/*
 * Builds a small invitation chain on the fake server and checks that the friends screen 113,
 * opened as a hosted BasicActivity and then recreated, lists the logged-in user's direct invitees
 * on its first page and only the grandchild on its second. The great-grandchild must appear on
 * neither page.
 */
package com.teltevex.app.personal

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.comm.BasicActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Friends [113], first- and second-level. */
class FriendsTest : MeTestBase() {

    @Test
    fun friendTabsListFirstAndSecondLevelFriends() {
        server.addUser("13800000041", "小明")
        server.addUser("13800000042", "一级甲", inviterPhone = "13800000041")
        server.addUser("13800000043", "一级乙", inviterPhone = "13800000041")
        server.addUser("13800000044", "二级丙", inviterPhone = "13800000042")
        // Three levels below the logged-in user, so the exact one-element list on the second tab
        // also shows that this user is left out.
        server.addUser("13800000045", "别人", inviterPhone = "13800000044")
        loginAs("13800000041")
        // as the Me tab's tile opens it (MeTest); recreated (turned, say), it shows its pages again
        val screen = start(BasicActivity::class.java, FragmentFactory.createBasicActivityIntent(app, 113, Bundle(), true))
        idle()
        screen.recreate()
        val friends = screen.get()
        val tabs = friends.findViewById<TabLayout>(R.id.tl_ff_tabs)
        assertEquals(listOf("一级好友", "二级好友", "微信锁粉"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = friends.findViewById<ViewPager>(R.id.vp_ff_container)

        val first = page(pager, 0).findViewById<RecyclerView>(R.id.crv)
        // Rows load asynchronously. rows() joins each row's texts with "|", so substringBefore
        // keeps only the first text, the name.
        waitFor("the first-level friends") { rows(first).size == 2 }
        assertEquals(setOf("一级甲", "一级乙"), rows(first).map { it.substringBefore('|') }.toSet())

        tabs.getTabAt(1)!!.view.performClick()
        idle()
        // The second page's list is read only after the tab click and idle, by which time that
        // page has a view to look it up in.
        val second = page(pager, 1).findViewById<RecyclerView>(R.id.crv)
        waitFor("the second-level friends") { rows(second).isNotEmpty() }
        assertEquals(listOf("二级丙"), rows(second).map { it.substringBefore('|') })
    }
}
