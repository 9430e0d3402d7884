/*
 * Checks the worker's My tasks screen against tasks that the publisher posts and reviews through
 * the API beforehand. The screen's tabs split enrolments into in progress, passed and failed.
 * tasks() selects a tab and returns the list inside that tab's fragment, so every read of a tab
 * goes through it. Other tests move the fake clock so an enrolment times out and can be joined
 * again, expire the session so the server's message is shown, and check the empty state's link to
 * the lobby. The last test also checks that the first tab drops its observers when its view is
 * taken away.
 */
package com.teltevex.app.personal

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltevex.app.R
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.personal.task.MyTaskListActivity
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.task.TaskViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** My tasks (MyTaskListActivity, as the Me tab's row opens it: MeTest). */
class MyTaskTest : MeTestBase() {

    private val publisher = "13800000051"
    private val worker = "13800000052"

    /**
     * The tab is selected first because page() needs the fragment's view to exist.
     */
    private fun tasks(list: MyTaskListActivity, tab: Int): RecyclerView {
        list.findViewById<TabLayout>(R.id.tl_amtl_tabs).getTabAt(tab)!!.view.performClick()
        idle()
        return page(list.findViewById<ViewPager>(R.id.vp_amtl_container), tab).findViewById(R.id.rv_fmtl_taskList)
    }

    @Test
    fun myTasksShowInTheirTabsAndAFinishedOneIsCommented() {
        val publisherId = server.addUser(publisher, "发布者", topupBalance = 100.0)
        server.addUser(worker, "做任务的")
        // postTask returns the task id. The extra pairs are posted fields; here the price
        // reappears as the row's reward text.
        val doing = postTask(publisher, "进行中的任务", "price" to "2")
        api(worker, "/api/myTask/enter", "taskId" to doing)
        val passed = postTask(publisher, "已通过的任务", "price" to "3")
        // joinAndSubmit returns the enrolment id that the review call needs, and state 1 on it
        // puts the task in the passed tab, as the second tab shows below.
        api(publisher, "/api/myTask/updateMyTask", "myTaskId" to joinAndSubmit(worker, passed), "state" to "1")
        val failed = postTask(publisher, "未通过的任务", "price" to "2")
        // A review with state 2 and a reason; that reason reappears in the failed tab's row.
        api(publisher, "/api/myTask/updateMyTask", "myTaskId" to joinAndSubmit(worker, failed), "state" to "2", "content" to "截图不清楚")
        loginAs(worker)
        val list = launch(MyTaskListActivity::class.java)

        val inProgress = tasks(list, 0)
        waitFor("the tasks in progress") { rows(inProgress).size == 1 }
        assertTrue(rows(inProgress)[0], rows(inProgress)[0].startsWith("进行中的任务|") && rows(inProgress)[0].contains("|赏2元|请在1小时内提交"))
        row(inProgress, 0).performClick()
        val detail = nextStarted(list)!!
        assertOpened(TaskActivity::class.java, detail)
        // The in-progress row opens TaskActivity with showType 18 and the task id, and both are
        // compared in one list.
        assertEquals(listOf(18, doing), listOf(detail.getIntExtra("showType", -1), detail.getStringExtra("taskId")))

        val done = tasks(list, 1)
        waitFor("the passed tasks") { rows(done).size == 1 }
        assertTrue(rows(done)[0], rows(done)[0].startsWith("已通过的任务|") && rows(done)[0].endsWith("|赏3元|评价"))
        row(done, 0).findViewById<View>(R.id.tv_imt_btnAction1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The rating icon is driven with a raw touch-down event rather than performClick.
        dialog.findViewById<View>(R.id.iv_dc_good).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // ten characters or fewer are refused
        dialog.findViewById<EditText>(R.id.et_dc_content).setText("很好")
        dialog.findViewById<View>(R.id.tv_dc_btnComment).performClick()
        idle()
        assertTrue(dialog.isShowing)
        assertTrue(server.requests.none { it.first == "/api/taskComment/addTaskComment" })
        dialog.findViewById<EditText>(R.id.et_dc_content).setText("任务说明清楚，审核也很快，好评")
        dialog.findViewById<View>(R.id.tv_dc_btnComment).performClick()
        waitFor("the comment") { server.comments.size == 1 }
        // The stored comment has the passed task's id, type "0" from the icon touched above, and
        // the accepted text.
        assertEquals(listOf(passed, "0", "任务说明清楚，审核也很快，好评"), server.comments[0].let { listOf(it.taskId, it.type, it.content) })
        // Once the comment is saved, the row's action text changes from 评价 to 已评价.
        waitFor("the row commented") { rows(done)[0].endsWith("|赏3元|已评价") }

        // a failed one shows the reason and offers a report of its publisher
        val notPassed = tasks(list, 2)
        waitFor("the failed tasks") { rows(notPassed).size == 1 }
        assertTrue(rows(notPassed)[0], rows(notPassed)[0].startsWith("未通过的任务|") && rows(notPassed)[0].contains("|截图不清楚"))
        row(notPassed, 0).findViewById<View>(R.id.tv_imt_btnAction3).performClick()
        val report = nextStarted(list)!!
        // The report intent targets screen 129 with type 1, the failed task, and the publisher's
        // id as the reported user.
        assertEquals(listOf<Any?>(129, 1, failed, publisherId),
            listOf(report.getIntExtra("fragmentId", -1), report.getIntExtra("type", -1), report.getStringExtra("taskId"), report.getStringExtra("reportUserId")))
    }

    @Test
    fun anEnrolmentNotSubmittedInTimeIsJoinedAgain() {
        server.addUser(publisher, "发布者", topupBalance = 100.0)
        server.addUser(worker, "做任务的")
        // submitTime 2 gives the two-hour limit the row shows after enrolling again.
        val taskId = postTask(publisher, "超时的任务", "submitTime" to "2")
        api(worker, "/api/myTask/enter", "taskId" to taskId)
        // 3 × 3,600,000 ms is three hours, one hour past the limit. Replacing server.now makes the
        // server judge the enrolment late.
        val later = server.now() + 3 * 3_600_000L
        server.now = { later }
        loginAs(worker)
        val list = launch(MyTaskListActivity::class.java)
        val inProgress = tasks(list, 0)
        waitFor("the timed-out task") { rows(inProgress).size == 1 }
        assertTrue(rows(inProgress)[0], rows(inProgress)[0].startsWith("超时的任务|") && rows(inProgress)[0].endsWith("|超时未提交|重新报名"))
        // The server now holds the enrolment with state 3, while the row offers to join again.
        assertEquals("3", server.myTasks.single().state)
        row(inProgress, 0).findViewById<View>(R.id.tv_imt_btnAction1).performClick()
        waitFor("the new enrolment") { rows(inProgress)[0].endsWith("|请在2小时内提交") }
        // Enrolling again reuses the single enrolment instead of adding one: its state returns to
        // "0" and its createTime becomes the moved clock, which restarts the two-hour limit.
        assertEquals(listOf("0", later), server.myTasks.single().let { listOf(it.state, it.createTime) })
    }

    @Test
    fun anExpiredSessionShowsTheServersMessageAndNoSpinner() {
        loginAs(worker)
        // Clearing the server after login leaves the app holding a session the server no longer
        // knows.
        server.reset()
        launch(MyTaskListActivity::class.java)
        // Both must hold at once: the server's login message is toasted and the loading dialog is
        // no longer showing.
        waitFor("the server's answer") { toast() == "请先登录" && !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun withNoTasksTheTabOffersTheLobby() {
        server.addUser(worker, "做任务的")
        loginAs(worker)
        val list = launch(MyTaskListActivity::class.java)
        val page = page(list.findViewById(R.id.vp_amtl_container), 0)
        // isShown needs the button and all its ancestors to be visible, so this waits until the
        // empty state is actually displayed.
        waitFor("the empty tab") { page.findViewById<View>(R.id.btn_fmtl_go).isShown }
        click(page, R.id.btn_fmtl_go)
        val lobby = nextStarted(list)!!
        assertOpened(MainActivity::class.java, lobby)
        // The lobby is MainActivity's tab 1.
        assertEquals(1, lobby.getIntExtra("tabIndex", -1))

        // the third tab takes the first one's view away, and its observers with it; back, it is whole again
        val first = (list.findViewById<ViewPager>(R.id.vp_amtl_container).adapter as FragmentPagerAdapter).getItem(0)
        tasks(list, 1)
        tasks(list, 2)
        // ViewModelProvider with the fragment as owner returns its existing TaskViewModel, so this
        // inspects the same LiveData the page observed.
        assertFalse(ViewModelProvider(first).get(TaskViewModel::class.java).myTaskList.hasObservers())
        tasks(list, 0)
        waitFor("the empty tab again") { page(list.findViewById(R.id.vp_amtl_container), 0).findViewById<View>(R.id.btn_fmtl_go).isShown }
    }
}
