/*
 * Opens the user's own profile, screen 148, after seeding one task, one fan and two follows
 * through the API, and checks that the three counts survive recreation. It then follows the fan
 * back from the fans page and unfollows both followed users from the follows page. Each action is
 * checked both in the server's fans list and in what the screen shows afterwards.
 */
package com.teltevex.app.personal

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.R
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.personal.info.PersonalInfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A profile [148] with its counts, fans and follows; follow and unfollow. */
class ProfileTest : MeTestBase() {

    @Test
    fun profileShowsFansAndFollowsAndFollowAndUnfollowReachTheServer() {
        val me = server.addUser("13800000021", "小明", topupBalance = 20.0)
        val fan = server.addUser("13800000022", "粉丝甲")
        val idol = server.addUser("13800000023", "博主乙")
        val idol2 = server.addUser("13800000024", "博主丙")
        // One fan following me and my two follows give the counts 1 and 2; the single task posted
        // below gives the task count 1.
        api("13800000022", "/api/fansClub/focus", "focusId" to me)
        api("13800000021", "/api/fansClub/focus", "focusId" to idol)
        api("13800000021", "/api/fansClub/focus", "focusId" to idol2)
        postTask("13800000021", "我的任务")
        loginAs("13800000021")
        // as the Me tab's avatar opens it (MeTest): my own profile, its own bar
        val screen = start(BasicActivity::class.java, FragmentFactory.createBasicActivityIntent(app, 148, Bundle().apply { putBoolean(PersonalInfoFragment.KEY_IS_MYSELF, true) }, false))
        waitFor("the counts") { listOf(R.id.tv_fpi_tasks, R.id.tv_fpi_fans, R.id.tv_fpi_follows).map { text(screen.get().window.decorView, it) } == listOf("1", "1", "2") }
        // recreated (turned, say), the screen shows its pages again
        screen.recreate()
        val profile = screen.get()
        val root = profile.window.decorView
        assertEquals(View.GONE, profile.findViewById<View>(R.id.ab_actionBar).visibility)
        waitFor("the counts") { listOf(R.id.tv_fpi_tasks, R.id.tv_fpi_fans, R.id.tv_fpi_follows).map { text(root, it) } == listOf("1", "1", "2") }
        assertTrue(root.findViewById<View>(R.id.btn_fpi_modify).isShown)
        val pager = root.findViewById<ViewPager>(R.id.vp_fpi_list)

        // The fans label moves the pager to page 1, whose list is read next.
        click(root, R.id.tv_fpi_fansLabel)
        val fans = page(pager, 1).findViewById<RecyclerView>(R.id.crv)
        waitFor("the fans") { rows(fans).size == 1 }
        assertTrue(rows(fans)[0], rows(fans)[0].startsWith("粉丝甲|"))
        // The fan row's button follows the fan back, after which the server holds a record from me
        // to the fan.
        row(fans, 0).findViewById<View>(R.id.tv_iff_btn).performClick()
        waitFor("the follow") { server.fans.any { it.userId == me && it.focusId == fan } }
        waitFor("the server's answer") { toast() == "关注成功" }

        click(root, R.id.tv_fpi_followsLabel)
        val follows = page(pager, 2).findViewById<RecyclerView>(R.id.crv)
        rows(follows, 2)
        // The list is in reverse order of following: the second user followed comes first.
        assertEquals(listOf("博主丙", "博主乙"), rows(follows).map { it.substringBefore('|') })
        assertTrue(rows(follows)[0], rows(follows)[0].endsWith("|取消关注"))
        row(follows, 0).findViewById<View>(R.id.tv_iff_btn).performClick()
        // Sleeping instead of idling keeps the main looper from running, so the server has removed
        // the follow but the screen has not yet handled the reply.
        while (server.fans.any { it.focusId == idol2 }) Thread.sleep(20)
        // the second row is unfollowed before the first answer has reached the screen
        row(follows, 1).findViewById<View>(R.id.tv_iff_btn).performClick()
        waitFor("the unfollows") { server.fans.none { it.userId == me && it.focusId in setOf(idol, idol2) } }
        // Both rows must be gone, including the one clicked while the first reply was still
        // pending.
        waitFor("the rows gone") { rows(follows).isEmpty() }
    }
}
