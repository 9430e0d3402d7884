/*
 * Robolectric tests for the worker's side of the app: the home page's banners, notices and update
 * offer, lobby filtering and sorting, the three search tabs, joining and submitting a task, ad
 * tasks with their countdown, and the page each rule link loads. Data is put on the test server
 * through its seeding calls and the API; the screens are then driven and checked both on screen
 * and in the requests and records the server kept. Because results arrive on later frames, the
 * tests wait through until, and they read lists through rows, which reports unbound rows as "?" so
 * that comparisons keep waiting.
 */
package com.teltevex.app.task

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.ui.AppDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.account.LoginActivity
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.home.HomeFragment
import com.teltevex.app.view.personal.reputation.ReputationActivity
import com.teltevex.app.view.posttask.PostTaskActivity
import com.teltevex.app.view.posttask.PostTaskInfoActivity
import com.teltevex.app.view.posttask.RuleInfoActivity
import com.teltevex.app.view.search.SearchActivity
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.view.task.TaskInstructionStepAdapter
import com.teltevex.app.viewmodels.business.BusinessViewModel
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission
import java.util.Base64

/** Home, lobby, search, doing a task, ad browsing and the rule pages, against the stand-in server. */
class FindAndDoTasksTest : AppTest() {

    /**
     * pub publishes tasks and worker joins them.
     */
    private val pub = "13800000001"
    private val worker = "13900000001"
    /** Waits while frames run (the clock moves on 20 ms a turn). */
    private fun until(what: String, done: () -> Boolean) = waitFor(what) { idle(20); done() }

    /**
     * A row without a bound view holder reads as "?", so an exact list comparison keeps waiting
     * until every row is laid out.
     */
    private fun rows(rv: RecyclerView, id: Int): List<String> = (0 until (rv.adapter?.itemCount ?: 0)).map {
        rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString() ?: "?"
    }

    private fun tap(rv: RecyclerView, pos: Int) {
        // Throws if the row is not bound yet, so callers wait for its holder first.
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
    }

    /**
     * Returns the parameters of the latest request to that path, and throws if no such request was
     * made.
     */
    private fun lastRequest(path: String): Map<String, String> = server.requests.last { it.first == path }.second

    private fun rv(a: Activity, id: Int): RecyclerView = a.findViewById(id)

    @Test
    fun homeShowsBannersNoticesRecommendedTasksAndOffersTheUpdate() {
        // Each banner image is a server file whose id is also the path the app requests, which the
        // containsAll check below relies on.
        val banner = server.putFile(png())
        val advert = server.putFile(png())
        server.addBanner("1", banner)
        server.addBanner("2", advert)
        server.addNotice("开工通知", "今天起正常发放奖励", top = true)
        // The hidden top notice must be skipped, so the two slots show the first and third
        // notices.
        server.addNotice("隐藏公告", "不显示", top = true, show = false)
        server.addNotice("提现公告", "提现一天到账", top = true)
        server.addUser(pub, cashBalance = 100.0)
        val recommended = postTask(pub, "推荐的任务")
        postTask(pub, "普通任务")
        // Only the recommended task appears in the home list.
        api(pub, "/api/user/recommend", "taskId" to recommended)
        // Version 2 with a 4096-byte package makes the update dialog show on launch.
        server.setLatestVersion(2, "2.0.0", "修复问题", false, ByteArray(4096) { 7 })
        // With these permissions already granted, "update now" downloads at once instead of asking
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)

        val main = launch(MainActivity::class.java)
        val root = main.window.decorView
        // All four must hold together: the second notice, the single recommended row, both images
        // fetched and the update dialog shown.
        until("the home page filled") {
            text(root, R.id.tv_fh_newsContent2) == "提现公告" && rows(rv(main, R.id.homeRVTask), R.id.tv_iht_title) == listOf("推荐的任务") &&
                server.requests.map { it.first }.containsAll(listOf(banner, advert)) && ShadowDialog.getLatestDialog() != null
        }
        assertEquals("开工通知", text(root, R.id.tv_fh_newsContent1))
        // Each banner holds one child view for its one image.
        listOf(R.id.banner, R.id.homeAdBanner).forEach { assertEquals(1, main.findViewById<Banner>(it).childCount) }

        // the update: version and notes shown; "update now" downloads the apk and offers its install
        val update = ShadowDialog.getLatestDialog() as AppDialog
        assertEquals("V2.0.0", text(update.root, R.id.tv_du_version))
        assertEquals("修复问题", text(update.root, R.id.tv_du_updateContent))
        click(update.root, R.id.btn_du_updateNow)
        until("the install offered") { shadowOf(main).peekNextStartedActivity() != null }
        // The install screen is started with the APK MIME type once the download has finished.
        assertEquals("application/vnd.android.package-archive", nextStarted(main)!!.type)
        assertEquals("下载完成", toast())
        // the package is kept in the app's own folder, writable by the app alone
        val apk = File(app.cacheDir, "ggbang.apk")
        assertEquals(4096L, apk.length())
        // Other users must not have write permission on the downloaded file.
        assertFalse(PosixFilePermission.OTHERS_WRITE in Files.getPosixFilePermissions(apk.toPath()))

        click(root, R.id.tv_fh_newsContent1)
        val notice = launch(BasicActivity::class.java, nextStarted(main)!!)
        assertEquals("今天起正常发放奖励", text(notice.window.decorView, R.id.tv_fn_content))

        tap(rv(main, R.id.homeRVTask), 0)
        val detail = nextStarted(main)!!
        assertOpened(TaskActivity::class.java, detail)
        assertEquals(recommended, detail.getStringExtra("taskId"))
        // Home opens tasks with showType 18, the same value that openTask uses by default.
        assertEquals(18, detail.getIntExtra("showType", 0))
    }

    @Test
    fun withFewerThanTwoTopNoticesTheVisibleOnesShowAndTheSameVersionOffersNoUpdate() {
        // With only one top notice, the normal notice fills slot 1 and the top notice slot 2; the
        // hidden one shows nowhere.
        server.addNotice("普通公告", "一", top = false)
        server.addNotice("隐藏公告", "二", top = false, show = false)
        server.addNotice("置顶公告", "三", top = true)
        // With the same version, checkUpdate gets a value but no dialog is shown.
        server.setLatestVersion(1, "1.0", "同一版本", false, ByteArray(16))
        val main = launch(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // Reads the home fragment's own view model, to know when the version check has answered.
        val business = ViewModelProvider(home, InjectorUtils.provideBusinessViewModelFactory()).get(BusinessViewModel::class.java)
        until("notices and the version check") { text(main.window.decorView, R.id.tv_fh_newsContent2) != "" && business.checkUpdate.value != null }
        assertEquals("普通公告", text(main.window.decorView, R.id.tv_fh_newsContent1))
        assertEquals("置顶公告", text(main.window.decorView, R.id.tv_fh_newsContent2))
        assertNull(ShadowDialog.getLatestDialog())

        // the tab left and taken up again makes the page's view anew: its notices show, a newer version is offered once
        server.setLatestVersion(2, "2.0.0", "修复问题", false, ByteArray(16))
        val pager = main.findViewById<ViewPager>(R.id.vp_am_pages)
        // Page 2 lies beyond the offscreen limit from page 0, so the home fragment's view is
        // destroyed.
        pager.setCurrentItem(2, false)
        until("the home page's view gone") { home.view == null }
        pager.setCurrentItem(0, false)
        until("the new view's notices and the update") { text(main.window.decorView, R.id.tv_fh_newsContent2) == "置顶公告" && ShadowDialog.getLatestDialog() != null }
        assertEquals("普通公告", text(main.window.decorView, R.id.tv_fh_newsContent1))
        // Exactly one AppDialog shows that the update is offered once, not again for each view.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AppDialog })
    }

    @Test
    fun lobbyListsFiltersAndSortsTheServersTasksAndPostingNeedsALogin() {
        server.addUser(pub, cashBalance = 100.0)
        // Three tasks, two of them type 4 at prices 3 and 2.
        postTask(pub, "转发文章", "type" to "5")
        postTask(pub, "关注账号", "type" to "4", "price" to "3")
        postTask(pub, "关注公众号", "type" to "4", "price" to "2")
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tabIndex", 1))
        val root = main.window.decorView
        val list = rv(main, R.id.lobbyRVTask)
        val options = rv(main, R.id.lobbyFilterOptionRV)
        until("the lobby's tasks") { rows(list, R.id.tv_ilt_title).toSet() == setOf("转发文章", "关注账号", "关注公众号") }
        // The first load sends no type.
        assertFalse(lastRequest("/api/task/findTask").containsKey("type"))

        click(root, R.id.tv_fl_listType)
        // The type list has 12 options, and position 4 sends type "4".
        until("the 12 types") { options.adapter!!.itemCount == 12 && options.findViewHolderForAdapterPosition(4) != null }
        tap(options, 4) // 关注
        until("the type's tasks") { rows(list, R.id.tv_ilt_title).toSet() == setOf("关注账号", "关注公众号") }
        assertEquals("4", lastRequest("/api/task/findTask")["type"])
        assertEquals("关注", text(root, R.id.tv_fl_listType))

        click(root, R.id.tv_fl_listSort)
        until("the sorts") { options.findViewHolderForAdapterPosition(1) != null && options.adapter!!.itemCount == 2 }
        // Sort option 1 sends sort=price and keeps the type, which lists price 3 before price 2.
        tap(options, 1) // 赚的多
        until("the tasks by price") { rows(list, R.id.tv_ilt_title) == listOf("关注账号", "关注公众号") }
        assertEquals("price", lastRequest("/api/task/findTask")["sort"])
        assertEquals("4", lastRequest("/api/task/findTask")["type"])

        // the list label resets both: a sort picked then goes without the old type
        click(root, R.id.tv_fl_listLabel)
        // After the reset, the sort request lists all three tasks and carries no type.
        click(root, R.id.tv_fl_listSort)
        until("the sorts") { options.findViewHolderForAdapterPosition(1) != null && options.adapter!!.itemCount == 2 }
        tap(options, 1)
        until("all tasks by price") { rows(list, R.id.tv_ilt_title) == listOf("关注账号", "关注公众号", "转发文章") }
        assertFalse(lastRequest("/api/task/findTask").containsKey("type"))

        click(root, R.id.tv_fl_listType)
        until("the types again") { options.adapter!!.itemCount == 12 && options.findViewHolderForAdapterPosition(0) != null }
        tap(options, 0) // 下载: none
        // An empty result shows the no-task group and leaves the adapter empty.
        until("no task") { main.findViewById<Group>(R.id.group_fl_noTask).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)

        // Without a login, post opens LoginActivity; after loginAs, the same button opens
        // PostTaskActivity.
        click(root, R.id.tv_fl_post)
        assertOpened(LoginActivity::class.java, nextStarted(main)!!)
        loginAs(worker)
        click(root, R.id.tv_fl_post)
        assertOpened(PostTaskActivity::class.java, nextStarted(main)!!)
    }

    @Test
    fun eachSearchTabFindsItsTask() {
        server.addUser(pub, "张三", cashBalance = 100.0)
        server.addUser("13800000002", "李四", cashBalance = 100.0)
        postTask(pub, "关注抖音号", "type" to "4", "name" to "抖音")
        val other = postTask("13800000002", "下载注册送礼", "type" to "0", "name" to "快手")
        val search = start(SearchActivity::class.java).recreate().get() // turned, as a rotation makes it anew
        val query = search.findViewById<EditText>(R.id.et_as_search)
        val tabs = search.findViewById<TabLayout>(R.id.searchResultTabs)
        // Tab i's fragment has type i + 1 in its arguments, and its search sends userName,
        // projectName or keyword in that order.
        fun page(i: Int): View = search.supportFragmentManager.fragments
            .first { it.arguments?.getInt("type") == i + 1 }.requireView()
        fun found(i: Int) = rows(page(i).findViewById(R.id.crv), R.id.tv_iht_title)

        // An empty query is refused with a toast.
        click(search.window.decorView, R.id.tv_as_search)
        assertEquals("搜索内容不能为空", toast())
        query.setText("张三")
        click(search.window.decorView, R.id.tv_as_search)
        until("by user name") { found(0) == listOf("关注抖音号") }
        assertEquals("张三", lastRequest("/api/task/findTask")["userName"])

        query.setText("快手")
        // Selecting a tab searches again with the current text, sent under that tab's parameter.
        tabs.getTabAt(1)!!.select()
        until("by project name") { found(1) == listOf("下载注册送礼") }
        assertEquals("快手", lastRequest("/api/task/findTask")["projectName"])

        query.setText("注册")
        tabs.getTabAt(2)!!.select()
        until("by keyword") { found(2) == listOf("下载注册送礼") }
        assertEquals("注册", lastRequest("/api/task/findTask")["keyword"])
        tap(page(2).findViewById(R.id.crv), 0)
        // Tapping a result opens that task by its id.
        assertEquals(other, nextStarted(search)!!.getStringExtra("taskId"))

        query.setText("王五")
        click(search.window.decorView, R.id.tv_as_search)
        // With no match, the keyword tab shows its empty group.
        until("nothing found") { page(2).findViewById<View>(R.id.group_emptySearch).visibility == View.VISIBLE }
        assertEquals(0, found(2).size)
    }

    /**
     * showType defaults to 18, the ordinary task page; the ad list starts tasks with 19.
     */
    private fun openTask(taskId: String, showType: Int = 18) =
        start(TaskActivity::class.java, Intent(app, TaskActivity::class.java).putExtra("taskId", taskId).putExtra("showType", showType))

    @Test
    fun aWorkerJoinsAnswersATextAndAPictureStepAndSubmits() {
        server.addUser(pub, cashBalance = 100.0)
        server.addUser(worker)
        val sample = "data:image/png;base64," + Base64.getEncoder().encodeToString(png())
        // The steps are a text step (type 5), a picture step (type 4) with the sample as content,
        // and a link step (type 0) whose link has no scheme.
        val id = postTask(pub, "关注并截图", "taskJson" to "{\"dataList\":[{\"title\":\"填写您的昵称\",\"content\":\"\",\"type\":\"5\"}," +
            "{\"title\":\"上传关注截图\",\"content\":\"$sample\",\"type\":\"4\"},{\"title\":\"打开主页\",\"content\":\"example.com/me\",\"type\":\"0\"}]}")
        loginAs(worker)
        val task = openTask(id).get()
        val root = task.window.decorView
        val steps = rv(task, R.id.rv_at_instructionStep)
        until("the task and its steps") { text(root, R.id.tv_at_btnJoin) == "立即报名" && rows(steps, R.id.tv_isn_stepNo) == listOf("1", "2", "3") }
        assertEquals("关注并截图", text(root, R.id.tv_at_title))
        assertEquals("上传关注截图", text(steps.findViewHolderForAdapterPosition(1)!!.itemView, R.id.tv_itcapture_desc))

        click(root, R.id.tv_at_btnJoin)
        // Joining turns the button into submit and sets the step adapter's taskState to 0.
        until("joined") { text(root, R.id.tv_at_btnJoin) == "提交" && (steps.adapter as TaskInstructionStepAdapter).taskState == 0 }
        assertEquals("报名成功", toast())
        // a link without a scheme, which no app opens, leaves the task as it is
        shadowOf(app).checkActivities(true)
        click(steps.findViewHolderForAdapterPosition(2)!!.itemView, R.id.tv_itl_btnOpenLink)
        shadowOf(app).checkActivities(false)

        steps.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.et_iti_input).setText("小明")
        val capture = steps.findViewHolderForAdapterPosition(1)!!.itemView
        click(capture, R.id.btn_itcapture_addPhoto)
        click(shadowOf(app).latestPopupWindow.contentView, R.id.iv_pap_album)
        pickPicture(task)
        // After the upload, the picture takes the place of the add button.
        until("the photo uploaded") { capture.findViewById<View>(R.id.iv_itcapture_uploadPhoto).visibility == View.VISIBLE }
        assertEquals(View.GONE, capture.findViewById<View>(R.id.btn_itcapture_addPhoto).visibility)

        click(root, R.id.tv_at_btnJoin)
        until("under review") { text(root, R.id.tv_at_btnJoin) == "审核中" }
        assertEquals("提交成功", toast())
        val mine = server.myTasks.single()
        // A submitted myTask has state "4", shown on the button as 审核中.
        assertEquals("4", mine.state)
        // Keys each submitted step by its process type, so "5" is the text answer and "4" is the
        // picture.
        val answers = server.steps.filter { it.myTaskId == mine.myTaskId }.associateBy { s -> server.processes.first { it.taskProcessId == s.taskProcessId }.type }
        assertEquals("小明", answers.getValue("5").content)
        assertTrue(server.file(answers.getValue("4").pic)!!.isNotEmpty())
    }

    @Test
    fun ownTasksCannotBeJoinedAndStepsWaitForTheJoin() {
        server.addUser(pub, cashBalance = 100.0)
        server.addUser(worker)
        val id = postTask(pub, "截图任务", "taskJson" to "{\"dataList\":[{\"title\":\"上传截图\",\"content\":\"\",\"type\":\"4\"}]}")
        loginAs(pub)
        val own = openTask(id).get()
        until("the own task") { text(own.window.decorView, R.id.tv_at_title) == "截图任务" && text(own.window.decorView, R.id.tv_at_btnJoin) == "立即报名" }
        click(own.window.decorView, R.id.tv_at_btnJoin)
        idle()
        // Joining one's own task is refused with a toast.
        assertEquals("不能报名自己发布的任务", toast())

        loginAs(worker)
        val task = openTask(id).get()
        val steps = rv(task, R.id.rv_at_instructionStep)
        until("the task") { text(task.window.decorView, R.id.tv_at_btnJoin) == "立即报名" && steps.findViewHolderForAdapterPosition(0) != null }
        // Before joining, the picture step's add button only shows a toast: no picker starts and
        // no join request goes out.
        click(steps.findViewHolderForAdapterPosition(0)!!.itemView, R.id.btn_itcapture_addPhoto)
        assertEquals("请先报名后再进行任务", toast())
        assertNull(shadowOf(task).nextStartedActivityForResult)
        assertFalse(server.requests.any { it.first == "/api/myTask/enter" })
    }

    @Test
    fun aTaskNoLongerOnTheServerShowsItsMessageAndNoSpinner() {
        openTask("9999")
        // For an unknown id, the server's message shows and the loading dialog is dismissed.
        until("the server's answer") { toast() == "任务不存在" && !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun anAdTaskIsListedOpenedAndCreditedAfterTheCountdown() {
        server.addUser(pub, cashBalance = 100.0)
        server.addUser(worker)
        postTask(pub, "浏览我的网站", "type" to "10", "price" to "0.5", "link" to "http://example.com/ad")
        loginAs(worker)
        val browse = open(134, bar = false)
        until("the ad task listed") { rows(rv(browse, R.id.rv_fbtl_list), R.id.tv_ibt_title) == listOf("浏览我的网站") }
        tap(rv(browse, R.id.rv_fbtl_list), 0)
        val open = nextStarted(browse)!!
        // A tapped row of screen 134 starts TaskActivity with showType 19.
        assertEquals(19, open.getIntExtra("showType", 0))

        val task = launch(TaskActivity::class.java, open)
        val bar = task.findViewById<View>(R.id.at_actionBar)
        until("the ad task and its countdown") { text(task.window.decorView, R.id.tv_at_title) == "浏览我的网站" }
        assertEquals("悬赏浏览:", text(bar, R.id.tv_pab_title))
        // The action bar counts down in seconds.
        assertTrue(text(bar, R.id.tv_pab_extra).endsWith("S"))
        // Running past the countdown credits the 0.5 price to the worker and closes the spinner.
        idle(11000)
        until("credited") { toast() == "浏览完成，获得0.5元" }
        assertEquals(worker, server.userById(server.browses.single().userId)!!.phone)
        assertEquals(0.5, server.user(worker)!!.cashBalance, 0.001)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val again = open(134, bar = false)
        until("the browsed task") { rows(rv(again, R.id.rv_fbtl_list), R.id.tv_ibt_title).size == 1 }
        val row = rv(again, R.id.rv_fbtl_list).findViewHolderForAdapterPosition(0)!!.itemView
        // A browsed ad stays on the list but with a grey title.
        assertEquals(Color.GRAY, row.findViewById<TextView>(R.id.tv_ibt_title).currentTextColor)
    }

    @Test
    fun anAdTaskLeftBeforeTheCountdownEndsIsCreditedOnlyAfterAWholeCountdownOnReturn() {
        server.addUser(pub, cashBalance = 100.0)
        server.addUser(worker)
        val id = postTask(pub, "浏览广告", "type" to "10", "link" to "http://example.com/ad")
        loginAs(worker)
        val task = openTask(id, 19)
        until("the ad task") { text(task.get().window.decorView, R.id.tv_at_title) == "浏览广告" }
        // The page is left 5 s into the countdown, and 10 s more pass with no credit request, so
        // the countdown does not run while the page is stopped.
        idle(5000)
        task.pause().stop()
        idle(10000)
        assertFalse(server.requests.any { it.first == "/api/myTask/ADTask" })
        assertTrue(server.browses.isEmpty())
        // After the return, 11 s more bring exactly one credit.
        task.restart().resume()
        idle(11000)
        until("credited") { server.browses.size == 1 }
    }

    /** Clicks [ids] in turn on [from] and returns the name of the page the rule screen then loads. */
    private fun rulePage(from: Activity, vararg ids: Int): String {
        ids.forEach { click(from.window.decorView, it) }
        val rule = launch(RuleInfoActivity::class.java, nextStarted(from)!!)
        val url = shadowOf(rule.findViewById<WebView>(R.id.ari_webview)).lastLoadedUrl
        // Opening the asset throws if the file is missing, so each link must name a page that
        // exists.
        app.assets.open(url.removePrefix("file:///android_asset/")).close()
        // Returns only the file name, for example post_rule.html.
        return url.substringAfterLast('/')
    }

    @Test
    fun eachRuleLinkLoadsItsPage() {
        // The question icon needs no taskId.
        val task = launch(TaskActivity::class.java, Intent(app, TaskActivity::class.java).putExtra("showType", 18))
        assertEquals("post_rule.html", rulePage(task, R.id.iv_at_question))

        val post = launch(PostTaskActivity::class.java)
        // Each entry of the menu opened by iv_apt_more loads its own page.
        mapOf(R.id.tv_mpt_postRule to "post_rule.html", R.id.tv_mpt_postCardRule to "postcard_rule.html",
            R.id.tv_mpt_creditRule to "credit_rule.html", R.id.tv_mpt_priceRule to "price_rule.html",
            R.id.tv_mpt_ordersRule to "order_rule.html", R.id.tv_mpt_reportRule to "report_rule.html"
        ).forEach { (id, page) -> assertEquals(page, rulePage(post, R.id.iv_apt_more, id)) }

        val info = launch(PostTaskInfoActivity::class.java, Intent(app, PostTaskInfoActivity::class.java)
            .putExtra("taskTypeId", 5).putExtra("taskTypeName", "转发"))
        assertEquals("post_rule.html", rulePage(info, R.id.tv_apti_postRule))

        // Screen 118 is the ad-task form, whose rules link loads the same page as the task form.
        val browse = open(118)
        assertEquals("post_rule.html", rulePage(browse, R.id.tv_fpbt_postRule))

        assertEquals("credit_rule.html", rulePage(launch(ReputationActivity::class.java), R.id.tv_repu_upgrade_desc))

        val login = launch(LoginActivity::class.java)
        // The login screen's two links load the user and privacy pages.
        assertEquals("user_rule.html", rulePage(login, R.id.tv_al2_userRule))
        assertEquals("privacy_rule.html", rulePage(login, R.id.tv_al2_privacyRule))
    }
}
