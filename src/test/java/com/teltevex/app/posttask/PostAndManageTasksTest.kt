/*
 * Robolectric tests that post normal and ad tasks through the app's forms, change a published
 * task's state, quota, price and promotions, and pass or fail workers' submissions. Each test
 * checks both the screens and the records kept by the test server. Data that the test does not
 * drive through the UI is built with seedTask and submit, which call the server API directly, so
 * clicks are used only on the side being tested. The private helpers at the end hold the shared
 * moves: filling a plain form, reaching a MyRewardListActivity tab by its state, answering input
 * and confirm dialogs, and binding a RecyclerView row so it can be clicked.
 */
package com.teltevex.app.posttask

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.personal.reward.MyRewardListActivity
import com.teltevex.app.view.personal.reward.MyRewardListFragment
import com.teltevex.app.view.personal.reward.review.ReviewActivity
import com.teltevex.app.view.personal.reward.review.ReviewListActivity
import com.teltevex.app.view.posttask.InstructionsStepAdapter
import com.teltevex.app.view.posttask.PostTaskActivity
import com.teltevex.app.view.posttask.PostTaskInfoActivity
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.task.RewardTaskViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Posting tasks and ad tasks, managing one's published tasks, reviewing submissions. */
class PostAndManageTasksTest : AppTest() {

    /**
     * These are only phone keys; each test creates on the server the users it needs.
     */
    private val boss = "13800000001"
    private val worker = "13900000009"

    // ---- posting a task ----

    @Test
    fun postATaskWithATextAndAPictureStep() {
        server.addUser(boss, cashBalance = 100.0)
        loginAs(boss)
        val types = launch(PostTaskActivity::class.java)
        // Position 0 of the complex type list; the chosen type reaches the server as task.type
        // "1".
        row(types.findViewById(R.id.rv_apt_complex), 0).performClick() // 注册
        val form = launch(PostTaskInfoActivity::class.java, nextStarted(types)!!)
        // Picking a type finishes the type list, so going back from the form does not return to
        // it.
        assertTrue(types.isFinishing)
        // The &, =, + and % show that the description reaches the server unchanged, which the
        // exact comparison below requires.
        val desc = "A&B=C+D 100% 中文"
        type(form, R.id.et_apti_projectTitle, "项目&一")
        type(form, R.id.et_apti_taskTitle, "注册送好礼")
        type(form, R.id.et_apti_taskDesc, desc)
        type(form, R.id.et_apti_taskPrice, "1")
        type(form, R.id.et_apti_taskQuota, "10")
        // Price 1 × quota 10 gives the prepaid hint 10.00.
        assertEquals("共计 10.00元", form.findViewById<EditText>(R.id.et_apti_taskPrepaid).hint)
        click(form.window.decorView, R.id.bg_apti_taskCommitTime)
        // Option 2 of the popup is one day, which is stored on the task as submitTime "24".
        row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.rv_psl_options), 2).performClick() // 1天
        assertEquals("限制 24小时 内提交", text(form.window.decorView, R.id.tv_apti_taskCommitTime))
        val steps = form.findViewById<RecyclerView>(R.id.rv_apti_taskInstructions)
        click(form.window.decorView, R.id.bg_apti_taskInstructions)
        // Each added step becomes the next row of the steps list, so the link step is row 0 and
        // the picture step is row 1.
        click(form.window.decorView, R.id.tv_pai_link)
        type(row(steps, 0), R.id.et_iits_text, "打开网址")
        type(row(steps, 0), R.id.et_iits_link, "http://example.com/?a=1&b=2")
        click(form.window.decorView, R.id.bg_apti_taskInstructions)
        click(form.window.decorView, R.id.tv_pai_capture)
        type(row(steps, 1), R.id.et_iips_text, "上传注册截图")
        row(steps, 1).findViewById<View>(R.id.iv_iips_addPhoto).performClick()
        pickPicture(form)

        click(form.window.decorView, R.id.tv_apti_previewBtn)
        val preview = nextStarted(form)!!
        // Preview starts TaskActivity with showType 17; in that mode the join button is gone and
        // both steps are listed.
        assertEquals(17, preview.getIntExtra("showType", -1))
        val shown = launch(TaskActivity::class.java, preview)
        assertEquals("注册送好礼", text(shown.window.decorView, R.id.tv_at_title))
        assertEquals(View.GONE, shown.findViewById<View>(R.id.tv_at_btnJoin).visibility)
        assertEquals(2, shown.findViewById<RecyclerView>(R.id.rv_at_instructionStep).adapter!!.itemCount)

        form.findViewById<CheckBox>(R.id.cb_apti_postRule).isChecked = true
        click(form.window.decorView, R.id.tv_apti_postBtn)
        waitFor("the post") { form.isFinishing }
        assertEquals("发布成功", toast())
        val task = server.tasks.single()
        assertEquals(listOf("1", "项目&一", "注册送好礼", desc, "24", 1.0, 10), listOf(task.type, task.name, task.title, task.content, task.submitTime, task.price, task.taskNum))
        // Posting takes price × quota from the balance: 100 − 10 = 90.
        assertEquals(90.0, server.user(boss)!!.cashBalance, 0.001)
        // The destructuring relies on the server keeping the steps in the order they were added,
        // and it throws if there are fewer than two.
        val (link, capture) = server.processes.filter { it.taskId == task.taskId }
        // Step type "0" is the link step and "4" is the picture step, whose content must name an
        // uploaded file.
        assertEquals(listOf("0", "打开网址", "http://example.com/?a=1&b=2"), listOf(link.type, link.title, link.content))
        assertEquals(listOf("4", "上传注册截图"), listOf(capture.type, capture.title))
        assertNotNull(server.file(capture.content))

        val lobby = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tabIndex", 1))
        val list = lobby.findViewById<RecyclerView>(R.id.lobbyRVTask)
        waitFor("the lobby") { list.adapter!!.itemCount == 1 }
        assertEquals("注册送好礼", text(row(list, 0), R.id.tv_ilt_title))

        // 重复 was left at 仅一次: once passed, a worker can't join again
        server.addUser(worker)
        // The worker joins and submits through the API, and the publisher passes it with state
        // "1", so the worker already has one finished attempt.
        api(boss, "/api/myTask/updateMyTask", "myTaskId" to joinAndSubmit(worker, task.taskId), "state" to "1")
        loginAs(worker)
        val again = launch(TaskActivity::class.java, Intent(app, TaskActivity::class.java).putExtra("taskId", task.taskId).putExtra("showType", 18))
        waitFor("the task") { text(again.window.decorView, R.id.tv_at_title) == "注册送好礼" && text(again.window.decorView, R.id.tv_at_btnJoin) == "立即报名" }
        click(again.window.decorView, R.id.tv_at_btnJoin)
        waitFor("the refusal") { toast() == "该任务不能重复做" }
        assertEquals(1, server.myTasks.size)
    }

    @Test
    fun tooLowABalanceOffersATopUpThatAlipayLeavesUnpaid() {
        // A balance of 5 is below the 10 that the plain form costs.
        server.addUser(boss, cashBalance = 5.0)
        loginAs(boss)
        val form = fillPlainForm()
        click(form.window.decorView, R.id.tv_apti_postBtn)
        // The first dialog asks whether to go on, and confirming it brings up the top-up dialog.
        confirm()
        dialogWith(R.id.btn_dt_topup).findViewById<View>(R.id.btn_dt_topup).performClick()
        // The payment does not complete in this environment, so the app reports it as unpaid.
        waitFor("Alipay's answer") { toast() == "支付未完成" }
        // The order covers the full cost of 10, not only the 5 that is missing, and nothing is
        // posted or charged.
        assertEquals(10.0, server.orders.single().totalAmount, 0.001)
        assertTrue(server.tasks.isEmpty())
        assertEquals(5.0, server.user(boss)!!.cashBalance, 0.001)
        assertTrue(!form.isFinishing)
    }

    @Test
    fun aFormWithoutAProofStepIsNotSent() {
        server.addUser(boss, cashBalance = 100.0)
        loginAs(boss)
        val form = fillPlainForm()
        // Clearing the text proof leaves a single link step, which does not count as a proof step.
        type(form, R.id.et_apti_taskTextValid, "")
        click(form.window.decorView, R.id.bg_apti_taskInstructions)
        click(form.window.decorView, R.id.tv_pai_link)
        val step = row(form.findViewById(R.id.rv_apti_taskInstructions), 0)
        type(step, R.id.et_iits_text, "打开网址")
        type(step, R.id.et_iits_link, "http://example.com/")
        click(form.window.decorView, R.id.tv_apti_postBtn)
        // Gives the form 100 ms to show its validation message.
        idle(100)
        assertTrue(texts(form.window.decorView).contains("任务步骤必须含有收集截图或文字验证"))
        // The form is refused before any request is made, so addTask never reaches the server.
        assertTrue(server.requests.none { it.first == "/api/task/addTask" })
    }

    @Test
    fun aDeletedStepLeavesItsRowAndTextToTheStepAfterIt() {
        // Nobody logs in here; the test never posts and only exercises the step adapter.
        val form = fillPlainForm()
        val steps = form.findViewById<RecyclerView>(R.id.rv_apti_taskInstructions)
        // Runs the same check for link steps and for picture steps, each with its own text field
        // and delete button.
        for ((menu, edit, delete) in listOf(Triple(R.id.tv_pai_link, R.id.et_iits_text, R.id.tv_iits_delete), Triple(R.id.tv_pai_capture, R.id.et_iips_text, R.id.tv_iips_delete))) {
            listOf("第一步", "第二步").forEachIndexed { i, s ->
                click(form.window.decorView, R.id.bg_apti_taskInstructions)
                click(form.window.decorView, menu)
                type(row(steps, i), edit, s)
            }
            // Deleting row 0 must shift the second step's text into row 0; a view holder still
            // bound to the old step would show the deleted text.
            click(row(steps, 0), delete)
            assertEquals("第二步", text(row(steps, 0), edit))
            type(row(steps, 0), edit, "第二步改")
            // Editing the shifted row must change the second step's model, which leaves one
            // instruction holding the new text.
            assertEquals(listOf("第二步改"), (steps.adapter as InstructionsStepAdapter).instructions.map { it.textDescription })
            // Clears the remaining step so that the next loop round starts from an empty list.
            click(row(steps, 0), delete)
        }
    }

    @Test
    fun theCardTypeTakesItsQuotaFromTheCardLines() {
        server.addUser(boss, cashBalance = 100.0)
        loginAs(boss)
        // For type 12, the quota field is disabled and filled from the card lines.
        val form = launch(PostTaskInfoActivity::class.java, Intent(app, PostTaskInfoActivity::class.java)
            .putExtra("taskTypeId", 12).putExtra("taskTypeName", "发卡"))
        assertTrue(!form.findViewById<EditText>(R.id.et_apti_taskQuota).isEnabled)
        // The price field is first set to a bare point and then to 2; the total below is based on
        // 2.
        type(form, R.id.et_apti_taskPrice, ".") // a price begun with its point
        type(form, R.id.et_apti_taskPrice, "2")
        click(form.window.decorView, R.id.tv_apti_addCardInfo)
        val ask = nextStarted(form)!!
        assertEquals(115, ask.getIntExtra("fragmentId", -1))
        val cards = launch(BasicActivity::class.java, ask)
        type(cards, R.id.et_faci_cardInfo, (1..9).joinToString("\n") { "card$it pw$it" })
        click(cards.window.decorView, R.id.btn_faci_ok)
        // Nine lines are refused with a toast that asks for at least 10 lines, while twelve lines
        // are accepted and finish the card screen.
        assertEquals("请输入至少10个卡号和密码，每行一个", toast())
        type(cards, R.id.et_faci_cardInfo, (1..12).joinToString("\n") { "card$it pw$it" })
        click(cards.window.decorView, R.id.btn_faci_ok)
        assertTrue(cards.isFinishing)
        // The card screen's result is handed to the form by hand, because Robolectric does not
        // deliver it on its own.
        shadowOf(form).receiveResult(ask, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)
        idle()
        assertEquals("12", text(form.window.decorView, R.id.et_apti_taskQuota))
        // The quota of 12 comes from the 12 lines, and 12 × price 2 = 24.00.
        assertEquals("共计 24.00元", form.findViewById<EditText>(R.id.et_apti_taskPrepaid).hint)
    }

    // ---- posting an ad task ----

    @Test
    fun postAnAdTaskAndFindItOnTheAdList() {
        server.addUser(boss, cashBalance = 100.0)
        loginAs(boss)
        val types = launch(PostTaskActivity::class.java)
        // Position 3 of the simple type list starts screen 118, the ad-task form.
        row(types.findViewById(R.id.rv_apt_simple), 3).performClick() // 浏览
        val intent = nextStarted(types)!!
        assertEquals(118, intent.getIntExtra("fragmentId", -1))
        val form = launch(BasicActivity::class.java, intent)
        type(form, R.id.et_fpbt_taskTitle, "看看新店")
        type(form, R.id.et_fpbt_taskDesc, "浏览10秒即可")
        type(form, R.id.et_fpbt_taskLink, "http://example.com/shop")
        type(form, R.id.et_fpbt_taskPrice, "0.5")
        type(form, R.id.et_fpbt_taskQuota, "20")
        // 0.5 × 20 gives the 10.00 shown.
        assertEquals("共计10.00 元", text(form.window.decorView, R.id.et_fpbt_taskPrepaid))
        form.findViewById<CheckBox>(R.id.cb_fpbt_postRule).isChecked = true
        click(form.window.decorView, R.id.btn_fpbt_post)
        waitFor("the post") { form.isFinishing }
        assertEquals("发布成功", toast())
        val task = server.tasks.single()
        // Ad tasks are stored as type "10" and keep their link on the task.
        assertEquals(listOf("10", "看看新店", "http://example.com/shop", 0.5, 20), listOf(task.type, task.title, task.link, task.price, task.taskNum))

        // Screen 134 lists ad tasks, and the new task must be its only row.
        val ads = open(134, bar = false)
        val list = ads.findViewById<RecyclerView>(R.id.rv_fbtl_list)
        waitFor("the ad list") { list.adapter!!.itemCount == 1 }
        assertEquals("看看新店", text(row(list, 0), R.id.tv_ibt_title))
    }

    @Test
    fun theAdFormOffersATopUpWhenTheBalanceIsTooLow() {
        // The user is added without a cash balance argument; posting the 10.00 task then brings up
        // the top-up offer instead of a post.
        server.addUser(boss)
        loginAs(boss)
        val form = open(118)
        type(form, R.id.et_fpbt_taskTitle, "看看新店")
        type(form, R.id.et_fpbt_taskDesc, "浏览10秒即可")
        type(form, R.id.et_fpbt_taskLink, "http://example.com/shop")
        type(form, R.id.et_fpbt_taskPrice, "0.5")
        type(form, R.id.et_fpbt_taskQuota, "20")
        form.findViewById<CheckBox>(R.id.cb_fpbt_postRule).isChecked = true
        click(form.window.decorView, R.id.btn_fpbt_post)
        val offer = dialogWith(android.R.id.button1)
        assertTrue(texts(offer.window!!.decorView).contains("您的余额不足，是否进行充值?"))
        assertTrue(server.tasks.isEmpty() && !form.isFinishing)
    }

    // ---- my published tasks ----

    @Test
    fun pauseStartAndTakeDownAPublishedTask() {
        val taskId = seedTask("转发有奖")
        loginAs(boss)
        val mine = launch(MyRewardListActivity::class.java)
        // Tab 0 holds running tasks (state "0"), tab 1 paused ones ("4") and tab 2 taken-down ones
        // ("3"), the same mapping that page() uses.
        var running = tab(mine, 0)
        assertEquals("进行中", text(running, R.id.tv_imr_state))
        click(running, R.id.tv_imr_btnAction1) // 暂停任务
        // The test waits for both the server state and the emptied running tab, because the list
        // reloads only after the server answers.
        waitFor("the pause") { server.tasks.single().state == "4" && count(mine, 0) == 0 }
        val paused = tab(mine, 1)
        assertEquals(listOf("已暂停", "开启任务"), listOf(text(paused, R.id.tv_imr_state), text(paused, R.id.tv_imr_btnAction1)))
        click(paused, R.id.tv_imr_btnAction1)
        waitFor("the start") { server.tasks.single().state == "0" && count(mine, 1) == 0 }
        running = tab(mine, 0)
        click(running, R.id.tv_imr_btnAction2) // 下架
        // Taking a task down must be confirmed before it happens.
        confirm()
        waitFor("the take-down") { server.tasks.single().state == "3" && count(mine, 0) == 0 }
        val ended = tab(mine, 2)
        assertEquals("已下架", text(ended, R.id.tv_imr_state))
        assertEquals(View.GONE, ended.findViewById<View>(R.id.tv_imr_btnAction1).visibility)
        assertEquals(taskId, server.tasks.single().taskId)
        // the third tab, reached from the second, takes the first one's view away, and its observers with it
        val pager = mine.findViewById<ViewPager>(R.id.vp_amrl_container)
        // Moving from page 1 to page 2 puts page 0 outside ViewPager's default offscreen limit of
        // one, so its view is destroyed and its LiveData must then have no observers left.
        pager.setCurrentItem(1, false)
        pager.setCurrentItem(2, false)
        idle()
        val first = (pager.adapter as FragmentPagerAdapter).getItem(0)
        assertFalse(ViewModelProvider(first).get(RewardTaskViewModel::class.java).myRewardTasks.hasObservers())
    }

    @Test
    fun withAnExpiredSessionMyTasksAndASubmissionShowTheServersMessage() {
        loginAs(boss)
        // Resetting the server after login leaves the app holding a session that the server no
        // longer knows.
        server.reset()
        launch(MyRewardListActivity::class.java)
        // Besides the message, the loading dialog must also be dismissed on this error path.
        waitFor("my tasks' answer") { toast() == "请先登录" && !ShadowDialog.getLatestDialog().isShowing }
        // Clears the first toast so the second wait sees only the new one.
        ShadowToast.reset()
        launch(ReviewActivity::class.java, Intent(app, ReviewActivity::class.java).putExtra(ReviewActivity.KEY_MY_TASK_ID, "1").putExtra(ReviewActivity.KEY_TASK_ID, "1"))
        waitFor("the submission's answer") { toast() == "请先登录" && !ShadowDialog.getLatestDialog().isShowing }
    }

    // ---- managing one task ----

    @Test
    fun manageOneTask() {
        seedTask("关注公众号")
        loginAs(boss)
        val mine = launch(MyRewardListActivity::class.java)
        tab(mine, 0).performClick()
        val intent = nextStarted(mine)!!
        assertEquals(114, intent.getIntExtra("fragmentId", -1))
        val page = launch(BasicActivity::class.java, intent).window.decorView
        waitFor("the detail") { text(page, R.id.tv_frm_title) == "关注公众号" }
        assertEquals("剩余（10个）", text(page, R.id.btn_frm_addRemain))

        click(page, R.id.btn_frm_addRemain)
        // An empty input and 3 are both refused with the same toast; 5 is accepted after
        // confirmation and raises the quota from 10 to 15.
        answer(dialogWith(R.id.btn_drc_submit), "")
        assertEquals("增加数量最少5个", toast())
        click(page, R.id.btn_frm_addRemain)
        answer(dialogWith(R.id.btn_drc_submit), "3")
        assertEquals("增加数量最少5个", toast())
        click(page, R.id.btn_frm_addRemain)
        answer(dialogWith(R.id.btn_drc_submit), "5")
        confirm()
        waitFor("more quota") { text(page, R.id.btn_frm_addRemain) == "剩余（15个）" }

        click(page, R.id.btn_frm_addReward)
        answer(dialogWith(R.id.btn_drc_submit), "")
        assertEquals("请输入增加的单价", toast())
        click(page, R.id.btn_frm_addReward)
        // Adding 0.5 to price 1 gives 1.5, and 1.5 × 15 = 22.50 is shown on the amount button.
        answer(dialogWith(R.id.btn_drc_submit), "0.5")
        confirm()
        waitFor("a higher price") { text(page, R.id.btn_frm_addReward) == "金额（22.50元）" }
        assertEquals(listOf(1.5, 15), server.tasks.single().let { listOf(it.price, it.taskNum) })

        click(page, R.id.iv_frm_recommendAction)
        // With null, the dialog is submitted with its input as the dialog set it.
        answer(dialogWith(R.id.btn_drc_submit), null)
        waitFor("the recommendation") { server.tasks.single().aRecommend == "1" }
        click(page, R.id.iv_frm_browseAction)
        answer(dialogWith(R.id.btn_drc_submit), null)
        // Buying exposure sets the task's browseCount to 500.
        waitFor("the exposure") { server.tasks.single().browseCount == 500 }
        click(page, R.id.iv_frm_redpackAction)
        val packet = dialogWith(R.id.btn_drr_submit)
        // With 5 typed in the red packet dialog, the stored packet has price 5.0 and num 10.
        packet.findViewById<EditText>(R.id.et_drr_comment).setText("5")
        packet.findViewById<View>(R.id.btn_drr_submit).performClick()
        confirm()
        waitFor("the red packet") { server.redPackets.isNotEmpty() }
        assertEquals(listOf(5.0, 10), server.redPackets.single().let { listOf(it.price, it.num) })
        // 100 - 10 posted - 5 quota - 7.5 price - 10 recommendation - 10 exposure - 5 red packet
        assertEquals(52.5, server.user(boss)!!.cashBalance, 0.001)
    }

    // ---- reviewing submissions ----

    @Test
    fun passOneSubmissionAndFailAnotherWithAReason() {
        val taskId = seedTask("下载体验")
        // Both workers submit, so the running task's pending button counts 2.
        val workers = listOf("13900000001", "13900000002").onEach { submit(it, taskId) }
        loginAs(boss)
        val mine = launch(MyRewardListActivity::class.java)
        val row = tab(mine, 0)
        assertEquals("待审核列表(2)", text(row, R.id.tv_imr_btnAction3))
        click(row, R.id.tv_imr_btnAction3)
        // start keeps the controller so that the list can be paused and resumed to reload after
        // each decision.
        val reviews = start(ReviewListActivity::class.java, nextStarted(mine)!!)
        val list = reviews.get().findViewById<RecyclerView>(R.id.rv_arl_reviewList)

        // Each decision removes one row: 2 are waiting before the pass, 1 before the failure and 0
        // at the end.
        val passed = review(reviews.get(), list, 2)
        click(passed.window.decorView, R.id.btn_review_pass)
        waitFor("the pass") { passed.isFinishing }
        assertEquals("审核完成", toast())
        reviews.pause().resume()

        val failed = review(reviews.get(), list, 1)
        click(failed.window.decorView, R.id.btn_review_failure)
        val reason = "截图不是本任务的注册页面，请重新提交"
        // The failure dialog takes a reason and a picture, and both are stored on the failed
        // myTask.
        val dialog = dialogWith(R.id.btn_drf_submit)
        dialog.findViewById<EditText>(R.id.et_drf_result).setText(reason)
        dialog.findViewById<View>(R.id.iv_drf_addPic).performClick()
        pickPicture(failed)
        dialog.findViewById<View>(R.id.btn_drf_submit).performClick()
        waitFor("the failure") { failed.isFinishing }
        reviews.pause().resume()
        waitFor("the emptied list") { list.adapter!!.itemCount == 0 }

        val byId = server.myTasks.associateBy { it.myTaskId }
        val pass = byId.getValue(passed.intent.getStringExtra("myTaskId")!!)
        val fail = byId.getValue(failed.intent.getStringExtra("myTaskId")!!)
        // State "1" is passed and state "2" is failed.
        assertEquals(listOf("1", "2"), listOf(pass.state, fail.state))
        assertEquals(reason, fail.content)
        assertNotNull(server.file(fail.pic!!))
        // The passed worker is paid the task price of 1.
        assertEquals(1.0, server.userById(pass.userId)!!.cashBalance, 0.001)
        // The two myTasks belong to the two workers, whichever order the list showed them in.
        assertEquals(workers.toSet(), listOf(pass, fail).map { server.userById(it.userId)!!.phone }.toSet())
    }

    // ---- helpers ----

    /** A running task of [boss] (price 1, quota 10, a screenshot and a text proof step), posted to the server as the app does. */
    private fun seedTask(title: String): String {
        // The 100 balance pays for the post.
        server.addUser(boss, cashBalance = 100.0)
        return postTask(boss, title, "type" to "4", "name" to "项目", "content" to "说明",
            "taskJson" to """{"dataList":[{"title":"上传截图","content":"","type":"4"},{"title":"填写手机号","content":"","type":"5"}]}""")
    }

    /** [worker] joins the task, does both steps and submits it. */
    private fun submit(worker: String, taskId: String) {
        // The worker joins, answers and submits through the API, so only the publisher's screens
        // are driven.
        server.addUser(worker)
        api(worker, "/api/myTask/enter", "taskId" to taskId)
        // Relies on the server keeping the seeded order: the screenshot step first, the text step
        // second.
        val (shot, phone) = server.processes.filter { it.taskId == taskId }
        api(worker, "/api/myTask/submitTaskProcess", "taskProcessId" to shot.taskProcessId,
            "pic" to "data:image/png;base64," + Base64.getEncoder().encodeToString(png()))
        // The text step's answer is the worker's own phone string, sent with no picture.
        api(worker, "/api/myTask/submitTaskProcess", "taskProcessId" to phone.taskProcessId, "content" to worker, "pic" to "")
        // single throws unless exactly one myTask of this worker exists for the task.
        val myTask = server.myTasks.single { it.taskId == taskId && server.userById(it.userId)!!.phone == worker }
        api(worker, "/api/myTask/submit", "myTaskId" to myTask.myTaskId)
    }

    /** Opens the first of [waiting] submissions in the review list and waits for its steps. */
    private fun review(list: Activity, rv: RecyclerView, waiting: Int): ReviewActivity {
        // The title waited for is the one seeded by passOneSubmissionAndFailAnotherWithAReason,
        // and the two rows are its two seeded steps, so this helper fits only that task.
        waitFor("$waiting waiting") { rv.adapter!!.itemCount == waiting }
        row(rv, 0).performClick()
        val screen = launch(ReviewActivity::class.java, nextStarted(list)!!)
        waitFor("the submission") { text(screen.window.decorView, R.id.tv_review_taskTitle) == "下载体验" }
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_review_processes).adapter!!.itemCount)
        return screen
    }

    /** A form of type "其他" filled with price 1, quota 10 and a text proof. */
    private fun fillPlainForm(): PostTaskInfoActivity {
        // Type 9 has no card or ad fields; the caller sets the balance and the login itself.
        val form = launch(PostTaskInfoActivity::class.java, Intent(app, PostTaskInfoActivity::class.java)
            .putExtra("taskTypeId", 9).putExtra("taskTypeName", "其他"))
        type(form, R.id.et_apti_projectTitle, "项目")
        type(form, R.id.et_apti_taskTitle, "填写问卷")
        type(form, R.id.et_apti_taskDesc, "认真填写")
        type(form, R.id.et_apti_taskPrice, "1")
        type(form, R.id.et_apti_taskQuota, "10")
        type(form, R.id.et_apti_taskTextValid, "填写你的昵称")
        form.findViewById<CheckBox>(R.id.cb_apti_postRule).isChecked = true
        return form
    }

    /** The first screen of the tab [i] of MyRewardListActivity, once its list has come. */
    private fun tab(mine: FragmentActivity, i: Int): View {
        // Selecting the page makes it load, and the helper waits until the page has at least one
        // row.
        mine.findViewById<ViewPager>(R.id.vp_amrl_container).currentItem = i
        waitFor("tab $i") { count(mine, i) > 0 }
        return row(page(mine, i).findViewById(R.id.rv_fmrl_taskList), 0)
    }

    /**
     * Finds the page by the state in its arguments (index 0 → "0", 1 → "4", 2 → "3"); requireView
     * throws if that page's view has been destroyed.
     */
    private fun page(mine: FragmentActivity, i: Int): View = mine.supportFragmentManager.fragments
        .first { it is MyRewardListFragment && it.arguments?.getString(MyRewardListFragment.MY_REWARD_STATE) == listOf("0", "4", "3")[i] }.requireView()

    private fun count(mine: FragmentActivity, i: Int) = page(mine, i).findViewById<RecyclerView>(R.id.rv_fmrl_taskList).adapter!!.itemCount

    /** Submits a comment-style dialog, with [value] typed into its input when given. */
    private fun answer(dialog: Dialog, value: String?) {
        // With null, the input is left as it is.
        value?.let { dialog.findViewById<EditText>(R.id.et_drc_input).setText(it) }
        dialog.findViewById<View>(R.id.btn_drc_submit).performClick()
        idle()
    }

    /** Confirms the alert that asks whether to go on. */
    private fun confirm(): AlertDialog =
        (dialogWith(android.R.id.button1) as AlertDialog).also { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }

    /**
     * Rows of a RecyclerView that was never laid out have no view holder, so the list is measured
     * 1080 px wide and up to 1920 px high and then laid out; a position beyond what fits still
     * fails on !!.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        idle(50)
        rv.findViewHolderForAdapterPosition(i)?.let { return it.itemView }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Lets a test type into a field by id on a whole activity.
     */
    private fun type(root: Activity, id: Int, value: String) = type(root.window.decorView, id, value)
}
