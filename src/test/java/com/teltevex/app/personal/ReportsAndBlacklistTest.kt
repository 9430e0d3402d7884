/*
 * Exercises reports between a publisher and a worker: the worker files one on screen 129, and the
 * publisher sees it on the first tab of list 128, files a defence, and reads a log of both. Other
 * tests check that recycled rows of the list carry no other report's defence or button, and that
 * an empty reason is refused. They also check that the second tab lists the user's own reports and
 * that blacklist 130 shows masked phones with permanent or timed bans. loginAs switches users
 * between steps, so one test plays both sides.
 */
package com.teltevex.app.personal

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.comm.BasicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

/** Reports [128] [129] [105], blacklist [130]. */
class ReportsAndBlacklistTest : MeTestBase() {

    private val publisher = "13800000001"
    private val worker = "13800000002"

    /**
     * Overloads page() from MeTestBase: it takes the report list screen and returns the
     * RecyclerView inside the given page.
     */
    private fun page(list: FragmentActivity, pos: Int): RecyclerView =
        page(list.findViewById<ViewPager>(R.id.vp_frl_container), pos).findViewById(R.id.crv)

    /** Types a reason on the report/defence screen and submits it; returns once the screen closes. */
    private fun submitReason(screen: BasicActivity, reason: String) {
        screen.findViewById<EditText>(R.id.et_fr_reason).setText(reason)
        click(screen.window.decorView, R.id.btn_fr_submit)
        // The screen finishes itself after a successful submit, so callers can read the toast as
        // soon as this returns.
        waitFor("the screen to close") { screen.isFinishing }
    }

    @Test
    fun reportDefenceAndLog() {
        val publisherId = server.addUser(publisher)
        val workerId = server.addUser(worker)

        // the worker reports the publisher as My tasks does (type 1, task and publisher)
        loginAs(worker)
        val report = open(129, Bundle().apply { putInt("type", 1); putString("taskId", "t1"); putString("reportUserId", publisherId) })
        assertEquals("举报", text(report.window.decorView, R.id.tv_pab_title))
        submitReason(report, "没有付款")
        assertEquals("举报成功", toast())
        assertEquals(publisherId, server.reports.single().reportUserId)

        // the publisher sees it under "reported me" and defends it
        loginAs(publisher)
        val list = open(128)
        // Page 0 holds reports made against the logged-in user, and rows waits until one row is
        // there.
        var row = rows(page(list, 0), 1)[0]
        assertEquals("举报原因:没有付款", text(row, R.id.tv_irl_reportReason))
        assertEquals("UID:$workerId", text(row, R.id.tv_irl_uid))
        assertEquals("举报中", text(row, R.id.tv_irl_state))
        // With no defence filed yet, the defence picture stays hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_irl_defendPic).visibility)
        click(row, R.id.btn_irl_check)
        val defence = launch(BasicActivity::class.java, nextStarted(list)!!)
        assertEquals("申辩", text(defence.window.decorView, R.id.tv_pab_title))
        submitReason(defence, "已经付过了")
        assertEquals("提交成功", toast())
        // The report and the defence are both stored in server.reports and are told apart by type.
        assertEquals(listOf("商家举报", "会员申诉"), server.reports.map { it.type })

        // back on the list the report shows the defence; its log lists both, newest first
        val again = open(128)
        row = rows(page(again, 0), 1)[0]
        assertEquals("申辩原因：已经付过了", text(row, R.id.tv_irl_defendReason))
        assertEquals("申诉中", text(row, R.id.tv_irl_state))
        click(row, R.id.btn_irl_log)
        val log = launch(BasicActivity::class.java, nextStarted(again)!!)
        assertEquals("查看记录", text(log.window.decorView, R.id.tv_pab_title))
        val entries = rows(log.findViewById(R.id.crv), 2)
        // Newest first: the defence comes before the report, and each entry names its author, the
        // publisher and then the worker.
        assertEquals(listOf("[会员申诉]", "[商家举报]"), entries.map { text(it, R.id.tv_rlog_userType) })
        assertEquals(listOf("原因：已经付过了", "原因：没有付款"), entries.map { text(it, R.id.tv_rlog_content) })
        assertEquals(listOf(publisherId, workerId), entries.map { text(it, R.id.tv_rlog_user) })
    }

    @Test
    fun aRecycledRowShowsItsOwnDefenceAndButtonAndThePagesComeBackWithTheScreen() {
        val publisherId = server.addUser(publisher)
        server.addUser(worker)
        // Eight reports with reasons 理由0 to 理由7. The last character of each reason is its index,
        // which the scroll check reads back.
        repeat(8) { api(worker, "/api/report/add", "reportUserId" to publisherId, "content" to "理由$it") }
        // every other report is defended and decided
        server.reports.filterIndexed { i, _ -> i % 2 == 0 }.forEach {
            api(publisher, "/api/report/petition", "reportId" to it.reportId, "content" to "已经付过了")
            // state is set directly on the stored report rather than through an API call.
            it.state = "5"
        }
        loginAs(publisher)
        val screen = start(BasicActivity::class.java, FragmentFactory.createBasicActivityIntent(app, 128, Bundle(), true))
        val rv = page(screen.get(), 0)
        // Waits until all eight reports are in the adapter and the first row is laid out.
        rows(rv, 1, 8)
        // scrolled down and up again, each row's view serves other reports in turn
        for (i in (0 until 8) + (7 downTo 0)) {
            rv.scrollToPosition(i)
            idle(50)
            // Only rows for odd-indexed reports are checked. Those were never defended, so a
            // reused view must have its defence text cleared and its check button visible again:
            // 理由3 gives 3, which is odd.
            for (row in (0 until rv.childCount).map { rv.getChildAt(it) }.filter { text(it, R.id.tv_irl_reportReason).last().digitToInt() % 2 == 1 }) {
                assertEquals("", text(row, R.id.tv_irl_defendReason))
                assertEquals(View.VISIBLE, row.findViewById<View>(R.id.btn_irl_check).visibility)
            }
        }
        // a recreated screen (turned, say) shows its pages again
        screen.recreate()
        // The recreated screen's pager must again hold a shown list with all eight reports.
        waitFor("the pages again") { screen.get().findViewById<ViewPager>(R.id.vp_frl_container).findViewById<RecyclerView>(R.id.crv)?.let { it.isShown && it.adapter!!.itemCount == 8 } == true }
    }

    @Test
    fun myReportsTabNamesTheReportedUserAndAnEmptyReasonIsRefused() {
        val publisherId = server.addUser(publisher)
        server.addUser(worker)
        loginAs(worker)
        val report = open(129, Bundle().apply { putInt("type", 1); putString("taskId", "t1"); putString("reportUserId", publisherId) })
        // The reason is left empty before submitting.
        click(report.window.decorView, R.id.btn_fr_submit)
        assertEquals("理由不能为空", toast())
        assertTrue(server.requests.none { it.first == "/api/report/add" })
        submitReason(report, "不审核")

        // "my reports" is the second tab; it loads when chosen and names whom I reported
        val list = open(128)
        list.findViewById<TabLayout>(R.id.tl_frl_tabs).getTabAt(1)!!.select()
        val row = rows(page(list, 1), 1)[0]
        assertEquals("UID:$publisherId", text(row, R.id.tv_irl_uid))
        assertEquals("举报原因:不审核", text(row, R.id.tv_irl_reportReason))
        // The list request for this tab carries the worker's own userId.
        assertTrue(server.requests.any { it.first == "/api/report/list" && it.second["userId"] == server.user(worker)!!.userId })
    }

    @Test
    fun blacklistShowsBansForGoodAndUntilATime() {
        // The expected text below is formatted from this same value with the default locale and
        // zone, so the check does not depend on where the test runs.
        val until = 1893456000000L
        server.addBlacklist("13912345678", "刷单", "封号")
        // A ban given an end time shows that time, while one without it, like the ban above, shows
        // 永久封号.
        server.addBlacklist("13700001111", "恶意举报", "禁言", until)
        server.addUser(worker)
        loginAs(worker)
        val screen = open(130)
        assertEquals("黑名单", text(screen.window.decorView, R.id.tv_pab_title))
        val list = rows(screen.findViewById(R.id.rv_fb_blacklist), 2)
        // Rows keep the order the bans were added, and each phone keeps only its first three and
        // last four digits.
        assertEquals(listOf("139****5678", "137****1111"), list.map { text(it, R.id.tv_ib_phone) })
        assertEquals(listOf("封号", "禁言"), list.map { text(it, R.id.tv_ib_punish) })
        assertEquals(listOf("刷单", "恶意举报"), list.map { text(it, R.id.tv_ib_reason) })
        assertEquals("永久封号", text(list[0], R.id.tv_ib_recover))
        assertEquals(SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.getDefault()).format(until), text(list[1], R.id.tv_ib_recover))
    }
}
