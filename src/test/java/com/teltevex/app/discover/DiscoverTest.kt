/*
 * Drives the discover screens under Robolectric against the test server from AppTest. Each test
 * seeds users, tasks or clock-ins on the server, logs in, and launches or starts a screen. It then
 * polls views until they show the expected rows, toasts or started intents, and checks what the
 * server recorded. Time is moved two ways: server.now shifts the server's clock back by whole
 * days, so an action lands on yesterday or earlier, and atHour changes the JVM default time zone
 * so the device reads a chosen local hour. restoreZone puts the zone back after every test, and
 * the row and waitRow helpers let frames pass while lists are rebuilt.
 */
package com.teltevex.app.discover

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.checkin.CheckInActivity
import com.teltevex.app.view.dailytask.DailyTaskActivity
import com.teltevex.app.view.newcomer.NewComerActivity
import com.teltevex.app.view.promotion.PromotionActivity
import com.teltevex.app.view.ranking.RankingActivity
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.view.comm.BasicActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/** Daily tasks, newcomer tasks, check-in, ranking, red-packet hall. */
class DiscoverTest : AppTest() {

    private val me = "13800000001"
    private val boss = "13800000002"
    /**
     * One day in milliseconds (24·60·60·1000), subtracted in server.now to date actions one or two
     * days back.
     */
    private val day = 86400000L
    /**
     * Captured when each test instance is built, before any atHour call, so restoreZone can put it
     * back.
     */
    private val zone = TimeZone.getDefault()

    /**
     * Runs after every test so a zone set by atHour cannot shift the local hour seen by the next
     * test.
     */
    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    // ---- daily tasks ----

    @Test
    fun dailyTasksListedAcceptedAndRewardClaimed() {
        server.addUser(me)
        server.addUser(boss, cashBalance = 100.0)
        // Two daily tasks are created: one needs one finished task and pays 0.5, the other needs
        // three and pays 2.0. Only the second's id is kept, so it can be accepted on yesterday's
        // clock.
        server.addDailyTask("完成1个任务", 0.5, 1)
        val old = server.addDailyTask("完成3个任务", 2.0, 3)
        // Accepting on a clock one day back dates the acceptance to yesterday, so the task ends up
        // under the failed tab rather than running.
        server.now = { System.currentTimeMillis() - day }
        api(me, "/api/dailyTask/add", "dailyTaskId" to old)   // accepted yesterday, never finished
        server.now = { System.currentTimeMillis() }
        loginAs(me)
        val screen = launch(DailyTaskActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_adt_dailyTasks)
        // Waiting for row 1 makes sure both rows are bound before the count is read; the
        // three-task row is listed second.
        waitRow(list, 1, R.id.tv_idt_title, "完成3个任务")
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("奖励0.5元", text(row(list, 0), R.id.tv_idt_content))

        click(row(list, 0), R.id.btn_idt_action)      // 领取任务
        // The button turning to 已领取 marks the accept round trip as finished before the toast is
        // read.
        waitFor("accepted") { text(row(list, 0), R.id.btn_idt_action) == "已领取" }
        assertEquals("领取成功", toast())
        // A task posted by boss and passed for me is one finished task, which fills the one-task
        // daily task to 1/1.
        passTask(me, postTask(boss, "关注公众号"))

        click(screen.window.decorView, R.id.tv_adt_tab2)   // running
        waitRow(list, 0, R.id.btn_idt_action, "领取奖励")
        assertEquals("1/1", text(row(list, 0), R.id.tv_idt_progress))
        click(row(list, 0), R.id.btn_idt_action)
        waitFor("reward claimed") { text(row(list, 0), R.id.btn_idt_action) == "已领取" }
        // The claim sets the server record's state to "1". The expected 1.5 includes the 0.5 daily
        // reward on top of whatever passing boss's task paid.
        assertEquals("1", server.myDailyTasks.last().state)
        assertEquals(1.5, server.user(me)!!.cashBalance, 0.001)

        click(screen.window.decorView, R.id.tv_adt_tab3)   // done
        // A done row hides its action button, so this wait checks visibility rather than text.
        waitRow(list, 0, "the claimed task, done") { it.findViewById<View>(R.id.btn_idt_action).visibility == View.GONE }
        assertEquals("完成1个任务", text(row(list, 0), R.id.tv_idt_title))
        click(screen.window.decorView, R.id.tv_adt_tab4)   // failed
        // Only yesterday's unfinished three-task acceptance is listed as failed; today's claimed
        // task is not.
        waitRow(list, 0, R.id.tv_idt_title, "完成3个任务")
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun unfinishedDailyTaskCannotBeClaimed() {
        server.addUser(me)
        val id = server.addDailyTask("完成3个任务", 2.0, 3)
        server.addDailyTask("完成1个任务", 0.5, 1)
        api(me, "/api/dailyTask/add", "dailyTaskId" to id)
        loginAs(me)
        val screen = launch(DailyTaskActivity::class.java)
        click(screen.window.decorView, R.id.tv_adt_tab2)
        val list = screen.findViewById<RecyclerView>(R.id.rv_adt_dailyTasks)
        // With no finished tasks, the running row shows 未完成 and a progress of 0/3.
        waitRow(list, 0, R.id.btn_idt_action, "未完成")
        assertEquals("0/3", text(row(list, 0), R.id.tv_idt_progress))
        click(row(list, 0), R.id.btn_idt_action)
        click(screen.window.decorView, R.id.tv_adt_tab1)   // a round trip after the tap
        waitRow(list, 0, R.id.tv_idt_title, "完成1个任务")
        // No update request in the server's log shows that the tap on an unfinished task sent
        // nothing at all, rather than being refused.
        assertTrue(server.requests.none { it.first == "/api/dailyTask/update" })
    }

    // ---- newcomer tasks ----

    @Test
    fun newcomerStatusesShowAndRewardClaimed() {
        server.addUser(me)
        server.addUser(boss, cashBalance = 100.0)
        // One passed task completes the second newcomer item, so only row 1 offers 领取奖励 while rows
        // 2 and 3 still say 去完成.
        passTask(me, postTask(boss, "下载应用"))
        loginAs(me)
        val screen = launch(NewComerActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.newComerRV)
        waitRow(list, 1, R.id.tv_inct_btn, "领取奖励")
        assertEquals(listOf("去分享", "领取奖励", "去完成", "去完成"), (0..3).map { text(row(list, it), R.id.tv_inct_btn) })

        click(row(list, 1), R.id.tv_inct_btn)
        waitRow(list, 1, R.id.tv_inct_btn, "已完成")
        assertEquals("领取成功", toast())
        // The server records this claim under the key task1.
        assertTrue("task1" in server.user(me)!!.claimed)
        assertEquals(2.0, server.user(me)!!.cashBalance, 0.001)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)   // the loading dialog is closed
    }

    @Test
    fun unfinishedNewcomerTasksLeadToWhereTheyAreDone() {
        server.addUser(me)
        loginAs(me)
        val screen = launch(NewComerActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.newComerRV)
        // No row text is awaited here; the loading dialog closing means the status answer has been
        // applied to the buttons.
        waitFor("status") { !ShadowDialog.getLatestDialog().isShowing }
        click(row(list, 2), R.id.tv_inct_btn)                 // 去完成: the lobby tab
        // 去完成 opens MainActivity on tab index 1 and leaves this screen open, whereas 去分享 below
        // finishes it.
        val lobby = nextStarted(screen)!!
        assertOpened(MainActivity::class.java, lobby)
        assertEquals(1, lobby.getIntExtra("tabIndex", -1))
        assertFalse(screen.isFinishing)
        click(row(list, 0), R.id.tv_inct_btn)                 // 去分享: the promotion screen
        assertOpened(PromotionActivity::class.java, nextStarted(screen)!!)
        assertTrue(screen.isFinishing)
        // Neither navigation claims a reward.
        assertTrue(server.user(me)!!.claimed.isEmpty())
    }

    // ---- check-in ----

    @Test
    fun clockInYesterdaySignThisMorningAndSeeMyRecord() {
        // Starts with 5.0, so the clock-in payment of 1 can be deducted and the morning sign can
        // pay it back.
        server.addUser(me, cashBalance = 5.0)
        loginAs(me)
        // At 12:30 local time the button offers a clock-in; at 7:30 it offers signing, and the
        // test walks through both phases.
        atHour(12)
        // The clock-in is dated yesterday, so the morning sign after server.now is restored counts
        // as settling it.
        server.now = { System.currentTimeMillis() - day }
        // A controller is kept rather than an activity, so the screen can be paused and resumed to
        // make it reload.
        var screen = start(CheckInActivity::class.java)
        val root = screen.get().window.decorView
        assertEquals("立即打卡", text(root, R.id.tv_aci_checkIn))
        click(root, R.id.tv_aci_checkIn)
        // The pay button lives in the dialog's own window, so it is found through dialogWith
        // rather than in the activity's views.
        dialogWith(R.id.btn_dcp_pay).findViewById<View>(R.id.btn_dcp_pay).performClick()
        waitFor("clocked in") { toast() == "打卡成功" }
        // 5.0 minus the 1 paid for the clock-in leaves 4.0.
        assertEquals(4.0, server.user(me)!!.cashBalance, 0.001)
        screen.pause().resume()
        waitFor("today's pool") { text(root, R.id.tv_aci_total) == "1.00元" }
        assertEquals("1", text(root, R.id.tv_aci_state2))

        server.now = { System.currentTimeMillis() }
        atHour(7)
        // A fresh screen on the real server clock at 7:30 local time offers signing, and
        // yesterday's single clock-in shows as failed until it is signed.
        screen = start(CheckInActivity::class.java)
        val morning = screen.get().window.decorView
        assertEquals("立即签到", text(morning, R.id.tv_aci_checkIn))
        waitFor("yesterday") { text(morning, R.id.tv_aci_statusDetail) == "0人成功|1人失败" }
        click(morning, R.id.tv_aci_checkIn)
        waitFor("signed") { toast() == "签到成功，获得1元" }
        // The sign pays back 1, returning the balance to 5.0, and a reload then shows yesterday's
        // clock-in as a success.
        assertEquals(5.0, server.user(me)!!.cashBalance, 0.001)
        screen.pause().resume()
        waitFor("yesterday after signing") { text(morning, R.id.tv_aci_statusDetail) == "1人成功|0人失败" }

        click(morning, R.id.tv_aci_mycheck)
        // The mycheck tap starts a BasicActivity; its captured intent is launched here to read the
        // record list.
        val record = launch(BasicActivity::class.java, nextStarted(screen.get())!!)
        val list = record.findViewById<RecyclerView>(R.id.checkInReportRV)
        waitRow(list, 0, R.id.tv_icir_money, "+1.0元")
        assertEquals("早起成功", text(row(list, 0), R.id.tv_icir_status))
        // A successful morning's time ends with " 早起".
        assertTrue(text(row(list, 0), R.id.tv_icir_datetime).endsWith(" 早起"))
    }

    @Test
    fun checkInRefusalsShowWhy() {
        server.addUser(me)   // nothing to pay with
        loginAs(me)
        atHour(12)
        val root = launch(CheckInActivity::class.java).window.decorView
        click(root, R.id.tv_aci_checkIn)
        dialogWith(R.id.btn_dcp_pay).findViewById<View>(R.id.btn_dcp_pay).performClick()
        waitFor("refused") { toast() == "余额不足，请先充值" }
        // A refused payment leaves no clock-in on the server.
        assertTrue(server.clocks.isEmpty())

        server.addUser(me, cashBalance = 1.0)
        // A clock-in made through the API means today has one already, so the screen's attempt
        // must be refused.
        api(me, "/api/sign/clock", "payType" to "0")
        // Dialogs are counted before the tap, so the check below proves that only the loading
        // dialog opened and no payment dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        click(root, R.id.tv_aci_checkIn)
        waitFor("clocked already") { toast() == "今天已经不能再打卡，请明天再试" }
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)   // the loading dialog only

        atHour(7)
        // A sign made through the API at 7:30 local time means the screen's own sign attempt is
        // refused, and the server keeps one sign.
        api(me, "/api/sign/sign")
        val morning = launch(CheckInActivity::class.java).window.decorView
        click(morning, R.id.tv_aci_checkIn)
        waitFor("signed already") { toast() == "当前不能签到" }
        assertEquals(1, server.signs.size)
    }

    @Test
    fun myRecordShowsAMissedMorningAsASpend() {
        server.addUser(me, cashBalance = 1.0)
        // A clock-in two days back that was never signed is a missed morning.
        server.now = { System.currentTimeMillis() - 2 * day }
        api(me, "/api/sign/clock", "payType" to "0")
        server.now = { System.currentTimeMillis() }
        loginAs(me)
        val record = open(135)
        val list = record.findViewById<RecyclerView>(R.id.checkInReportRV)
        waitRow(list, 0, R.id.tv_icir_money, "-1.0元")
        assertEquals("早起失败", text(row(list, 0), R.id.tv_icir_status))
        // A failed entry's time lacks the 早起 suffix that a successful one ends with.
        assertFalse(text(row(list, 0), R.id.tv_icir_datetime).endsWith("早起"))
    }

    @Test
    fun todaysResultTagShowsFromEightOn() {
        server.addUser(me, cashBalance = 1.0)
        server.now = { System.currentTimeMillis() - day }
        api(me, "/api/sign/clock", "payType" to "0")
        server.now = { System.currentTimeMillis() }
        // Signing at 7:30 local time settles yesterday's clock-in as a success.
        atHour(7)
        api(me, "/api/sign/sign")
        loginAs(me)
        // The screen launched at 7:30 keeps the tag hidden, while the one launched at 12:30 shows
        // the success image; the test's name puts the switch at eight.
        val early = launch(CheckInActivity::class.java).findViewById<ImageView>(R.id.iv_aci_tag)
        atHour(12)
        val late = launch(CheckInActivity::class.java).findViewById<ImageView>(R.id.iv_aci_tag)
        waitFor("success tag") { late.visibility == View.VISIBLE }
        assertEquals(R.mipmap.icon_tag_success, shadowOf(late.drawable).createdFromResId)
        // early is checked last, after late has loaded, so it has had at least as long to load and
        // still shows nothing.
        assertEquals(View.GONE, early.visibility)
    }

    // ---- ranking ----

    @Test
    fun rankingShowsTopThreeAndTheRest() {
        // Four users get descending commission sums. The top three fill the podium, and the fourth
        // becomes list row 0 ranked 4.
        listOf("甲" to 30.0, "乙" to 20.0, "丙" to 10.0, "丁" to 5.0).forEachIndexed { i, (name, sum) ->
            server.addUser("1390000000$i", name)
            server.user("1390000000$i")!!.commissionSum = sum
        }
        // A fifth user, invited by the index-3 user, gives that row its promotion count of 1. With
        // no commission set, the fifth user is listed last.
        server.addUser("13911111111", "戊", inviterPhone = "13900000003")
        // No login is needed for the ranking to load.
        val screen = launch(RankingActivity::class.java)
        val root = screen.window.decorView
        waitFor("podium") { text(root, R.id.tv_ar_goldName) == "甲" }
        assertEquals("30.00元", text(root, R.id.tv_ar_goldAward))
        assertEquals("乙", text(root, R.id.tv_ar_silverName))
        assertEquals("丙", text(root, R.id.tv_ar_copperName))
        assertEquals("10.00元", text(root, R.id.tv_ar_copperAward))
        val list = screen.findViewById<RecyclerView>(R.id.rankingRV)
        waitRow(list, 0, R.id.tv_ir_name, "丁")
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("4", text(row(list, 0), R.id.tv_ir_no))
        assertEquals("推广人数1人", text(row(list, 0), R.id.tv_ir_detail))
        assertEquals("奖励5.00元", text(row(list, 0), R.id.tv_ir_award))
        assertEquals("戊", text(row(list, 1), R.id.tv_ir_name))
    }

    // ---- red-packet hall ----

    @Test
    fun redPacketHallShowsPacketsAndOpensTheTask() {
        server.addUser(boss, cashBalance = 100.0)
        val task = postTask(boss, "红包任务")
        // Adds a red packet for boss's task: 10 packets at 5 each.
        api(boss, "/api/redPacket/add", "taskId" to task, "price" to "5", "num" to "10")
        val hall = open(137)
        val list = hall.findViewById<RecyclerView>(R.id.rv_redpack_list)
        // The poster's phone shows only its first three and last four digits.
        waitRow(list, 0, R.id.tv_redpack_phone, "138****0002")
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).performClick()
        val open = nextStarted(hall)!!
        assertOpened(TaskActivity::class.java, open)
        assertEquals(task, open.getStringExtra("taskId"))
        assertEquals(18, open.getIntExtra("showType", -1))
        // Launching the captured intent shows the detail screen accepts these extras and loads the
        // task's title.
        val detail = launch(TaskActivity::class.java, open)
        waitFor("task detail") { text(detail.window.decorView, R.id.tv_at_title) == "红包任务" }
    }

    // ---- helpers ----

    /** Row [i] as laid out, scrolled to (a frame is let pass while the list is being rebuilt). */
    private fun row(list: RecyclerView, i: Int): View {
        // Each poll scrolls to the position and lets 16 ms pass, about one frame, since a holder
        // exists only for a position that has been laid out.
        waitFor("row $i") { list.scrollToPosition(i); idle(16); list.findViewHolderForAdapterPosition(i) != null }
        // The holder is looked up again after the wait, so the view returned is the one laid out
        // at that moment.
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Compares the whole text exactly, so the expected string must include units such as 元.
     */
    private fun waitRow(list: RecyclerView, i: Int, id: Int, want: String) =
        waitRow(list, i, "row $i shows $want") { it.findViewById<TextView>(id).text.toString() == want }

    /**
     * Unlike row, this never scrolls; a holder that is missing counts as not yet done rather than
     * as a failure.
     */
    private fun waitRow(list: RecyclerView, i: Int, what: String, done: (View) -> Boolean) = waitFor(what) {
        idle(16)
        list.findViewHolderForAdapterPosition(i)?.itemView?.let(done) == true
    }

    /** [worker] joins and submits [boss]'s task, and [boss] passes it. */
    private fun passTask(worker: String, taskId: String) =
        api(boss, "/api/myTask/updateMyTask", "myTaskId" to joinAndSubmit(worker, taskId), "state" to "1")

    /** Sets the device's time zone so that its clock reads [hour]:30 now (the screens read the hour through it). */
    private fun atHour(hour: Int) {
        // Current UTC minute of the day, from 0 to 1439, because epoch milliseconds count from
        // midnight UTC.
        val utc = (System.currentTimeMillis() / 60000 % 1440).toInt()
        // The offset in minutes that makes local time read hour:30. For example, at 03:10 UTC with
        // hour 7 it is 450 − 190 = 260, giving GMT+04:20 and 07:30 local.
        var off = Math.floorMod(hour * 60 + 30 - utc, 1440)
        // Folds offsets above 12 hours into negative ones. For example, hour 12 at 20:00 UTC gives
        // (750 − 1200) mod 1440 = 990, which becomes −450, giving GMT-07:30 and 12:30 local.
        if (off > 720) off -= 1440
        // TimeZone.getTimeZone parses custom GMT±hh:mm ids. Aiming at :30 leaves half an hour on
        // either side before the local hour could change mid-test.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (off < 0) "-" else "+", Math.abs(off) / 60, Math.abs(off) % 60)))
    }
}
