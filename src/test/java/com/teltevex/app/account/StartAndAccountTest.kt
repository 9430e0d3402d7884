/*
 * Runs the app's start, guide, main-tab and account screens under Robolectric against the backend
 * server, and checks both what the screens show and what the server received or stored. The
 * private helpers read outcomes: nextScreen and startedBy give the next screen an activity opened,
 * waitFor covers login and code requests that finish on background work, and assertLoggedIn checks
 * the stored login against the server's user. Tests that touch the server create the user with the
 * shared phone number first, because the assertions look the user up by that number. The form
 * tests fetch the server's image code before requesting an SMS code, and request the SMS code
 * before typing it.
 */
package com.teltevex.app.account

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.teltevex.app.AppTest
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.SPUtils
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.WelcomeActivity
import com.teltevex.app.view.account.LoginActivity
import com.teltevex.app.view.account.SignupFragment
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.guide.GuideActivity
import com.teltevex.app.view.promotion.PromotionActivity
import com.teltevex.app.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Launch, guide, main screen, login choice, phone and WeChat login, logout. */
class StartAndAccountTest : AppTest() {

    /**
     * The single number every test uses; server.user(phone) in assertLoggedIn returns null unless
     * the test added or bound this number.
     */
    private val phone = "13900000001"

    /** The next screen [activity] started (the system's permission dialogs aside). */
    private fun nextScreen(activity: Activity): Intent? {
        var next = nextStarted(activity)
        // Robolectric records a permission request as a started intent with this action, so such
        // entries are popped until a real screen or nothing remains.
        while (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") next = nextStarted(activity)
        return next
    }

    /**
     * Each nextStarted call consumes the recorded intent, so the lambda keeps the first non-null
     * one in next instead of reading it again after the wait.
     */
    private fun startedBy(activity: Activity): Intent {
        var next: Intent? = null
        waitFor("a screen started by ${activity.javaClass.simpleName}") { next = nextScreen(activity); next != null }
        return next!!
    }

    /** The login a real login leaves: token, user id and flag stored, and the user's profile. */
    private fun assertLoggedIn(name: String) {
        // The token is generated by the server, so only its presence is checked, while the user id
        // must equal the server's record.
        assertTrue(SPUtils.getString(Configuration.KEY_USER_TOKEN)!!.isNotEmpty())
        assertEquals(server.user(phone)!!.userId, SPUtils.getString(Configuration.KEY_USER_ID))
        assertTrue(SPUtils.getBoolean(Configuration.KEY_IS_USER_LOGIN))
        assertEquals(name, Configuration.user!!.name)
    }

    /** Asks the server for an SMS code with its image code, as the user does on the login form. */
    private fun requestSmsCode(root: View) {
        // The form fetches its image code once it opens; until then server.imageCode is null and
        // the !! below would fail.
        waitFor("the image code") { server.imageCode != null }
        type(root, R.id.et_fs_phone, phone)
        type(root, R.id.et_fs_imgValidCode, server.imageCode!!)
        click(root, R.id.tv_fs_getCode)
        // The label gains this suffix only once the request has gone through and the countdown has
        // started.
        waitFor("the countdown") { text(root, R.id.tv_fs_getCode).endsWith("S后再次获取") }
    }

    private fun tab(main: MainActivity, i: Int) {
        // Clicking the tab's own view goes through TabLayout's listeners, as a user's tap does;
        // idle then lets the pager switch.
        main.findViewById<TabLayout>(R.id.tl_am_tabs).getTabAt(i)!!.view.performClick()
        idle()
    }

    // ---- launch, guide ----

    @Test
    fun firstLaunchAsksForPolicyConsentThenOpensTheGuide() {
        val welcome = launch(WelcomeActivity::class.java)
        val policy = ShadowDialog.getLatestDialog()
        assertTrue(policy.isShowing)
        policy.findViewById<View>(R.id.btn_dp_ok).performClick()
        idle()
        assertFalse(policy.isShowing)
        assertTrue(SPUtils.getBoolean(Configuration.KEY_POLICY_AGREE))
        // the system asks for the permissions and the user allows them
        val asked = shadowOf(welcome).lastRequestedPermission
        // The welcome screen asked with this request code, and the same code is handed back below.
        assertEquals(295, asked.requestCode)
        // Robolectric records permission requests without answering them, so the test delivers the
        // all-granted result itself.
        welcome.onRequestPermissionsResult(295, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        assertOpened(GuideActivity::class.java, nextScreen(welcome)!!)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun refusingThePolicyClosesTheAppAndRemembersNothing() {
        val welcome = launch(WelcomeActivity::class.java)
        val policy = ShadowDialog.getLatestDialog()
        policy.findViewById<View>(R.id.btn_dp_cancel).performClick()
        idle()
        // Cancelling the policy puts a second, alert dialog on top, which becomes the latest
        // dialog.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("请阅读并同意《用户协议》与《隐私政策》", alert.findViewById<TextView>(android.R.id.message)!!.text.toString().trim())
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(policy.isShowing)
        assertTrue(welcome.isFinishing)
        // Leaving goes through an intent with the home category, not just finish().
        assertTrue(nextScreen(welcome)!!.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(SPUtils.getBoolean(Configuration.KEY_POLICY_AGREE))
    }

    @Test
    fun guidePagesToLoginAndAReturningUserGoesStraightToMainAfterTheSplash() {
        // Agreement is stored and loaded beforehand, so the guide opens without the policy dialog.
        SPUtils.put(Configuration.KEY_POLICY_AGREE, true)
        Configuration.init()
        val guide = launch(GuideActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.vp_guide)
        val dots = guide.findViewById<LinearLayout>(R.id.ag_indicators)
        val go = guide.findViewById<View>(R.id.btn_ag_go)
        assertEquals(3, pager.adapter!!.count)
        for (page in 0..2) {
            pager.currentItem = page
            idle()
            // Exactly one indicator, the one at the current page, shows the selected drawable.
            assertEquals((0..2).map { if (it == page) R.drawable.indicator_select else R.drawable.indicator_default },
                (0..2).map { shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId })
            assertEquals(page == 2, go.isShown)
        }
        go.performClick()
        idle()
        assertOpened(LoginActivity::class.java, nextScreen(guide)!!)
        // The default is true, so reading false proves the guide wrote the flag.
        assertFalse(SPUtils.getBoolean(Configuration.KEY_NEED_GUIDE, true))

        // the next launch (a new process reads the stored flags): no dialog, 2 s splash, MainActivity
        Configuration.needGuide = true
        Configuration.policyAgree = false
        Configuration.init()
        // The splash delay is measured from this instant. Example: if launching took 50 ms,
        // idle(1949) runs to 1999 ms with nothing started, and idle(1) reaches 2000 ms, when
        // MainActivity starts.
        val launched = SystemClock.uptimeMillis()
        val welcome = launch(WelcomeActivity::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        idle(launched + 1999 - SystemClock.uptimeMillis())
        assertNull(nextScreen(welcome))
        idle(1)
        assertOpened(MainActivity::class.java, nextScreen(welcome)!!)
    }

    // ---- main screen ----

    @Test
    fun mainShowsHomeAndSwitchesTabsByTapExtraAndEvent() {
        // The controller is kept so that newIntent can later deliver an intent to this same
        // activity.
        val controller = start(MainActivity::class.java)
        val main = controller.get()
        val pager = main.findViewById<ViewPager>(R.id.vp_am_pages)
        val tabs = main.findViewById<TabLayout>(R.id.tl_am_tabs)
        assertEquals(listOf("首页", "大厅", "发现", "推广", "我的"),
            (0..4).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabText).text.toString() })
        assertEquals(0, pager.currentItem)
        assertTrue(main.findViewById<View>(R.id.homeSearch).isShown)
        tab(main, 2)
        assertEquals(2, pager.currentItem)
        // Discover's "go" posts SwitchTabEvent(1): the Lobby
        click(main.window.decorView, R.id.bg_fd_go)
        assertEquals(1, pager.currentItem)
        // the fourth tab opens the promotion screen and stays on the page it left
        tab(main, 3)
        assertOpened(PromotionActivity::class.java, nextScreen(main)!!)
        assertEquals(1, pager.currentItem)
        // started again with the tabIndex extra (singleTask: onNewIntent)
        tab(main, 0)
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("tabIndex", 1))
        idle()
        assertEquals(1, pager.currentItem)
    }

    // ---- login choice ----

    @Test
    fun loginChoiceNeedsTheAgreementTicked() {
        val login = launch(LoginActivity::class.java)
        click(login.window.decorView, R.id.btn_al_login)
        assertEquals("请先阅读并同意《用户协议》与《隐私政策》", toast())
        assertNull(nextScreen(login))
        login.findViewById<CheckBox>(R.id.cb_al2_agree).isChecked = true
        click(login.window.decorView, R.id.btn_al_login)
        // Once the box is ticked, the button opens the same fragment id that the phone-login tests
        // open.
        assertEquals(121, nextScreen(login)!!.getIntExtra("fragmentId", -1))
    }

    // ---- phone login ----

    @Test
    fun phoneLoginWithImageAndSmsCodeStoresTheLoginAndOpensMain() {
        server.addUser(phone, "小红")
        val screen = open(121)
        val root = screen.window.decorView
        requestSmsCode(root)
        assertEquals("验证码已发送", toast())
        assertFalse(root.findViewById<View>(R.id.tv_fs_getCode).isClickable)
        // The map1 field is left out, so only the fields the form filled in are compared.
        assertEquals(mapOf("phone" to phone, "imgCode" to server.imageCode, "type" to "1"),
            server.requests.last { it.first == "/auth/refreshMsm2" }.second - "map1")
        // the client hands on responses with its cache headers in place of the server's
        assertTrue(API.service.getVerifyCodeBitmap().execute().raw().cacheControl().isPublic)
        // a wrong SMS code: the server's message, no login
        type(root, R.id.et_fs_smsValidCode, "000000")
        click(root, R.id.btn_fs_login)
        waitFor("the server's refusal") { toast() == "验证码错误" }
        assertNull(nextScreen(screen))
        // A refused login stores nothing, so the token stays null.
        assertNull(SPUtils.getString(Configuration.KEY_USER_TOKEN))

        type(root, R.id.et_fs_smsValidCode, server.smsCode(phone)!!)
        click(root, R.id.btn_fs_login)
        assertOpened(MainActivity::class.java, startedBy(screen))
        assertTrue(screen.isFinishing)
        assertEquals("登录成功", toast())
        assertLoggedIn("小红")
    }

    @Test
    fun smsRequestRefusedByTheServerThenTheCountdownRunsOut() {
        // start rather than open, because the test later pauses and resumes this screen itself.
        val controller = start(BasicActivity::class.java, FragmentFactory.createBasicActivityIntent(app, 121, Bundle(), true))
        val screen = controller.get()
        val root = screen.window.decorView
        val getCode = root.findViewById<TextView>(R.id.tv_fs_getCode)
        waitFor("the image code") { server.imageCode != null }
        type(root, R.id.et_fs_phone, phone)
        // An image code other than the server's, so the SMS request is refused and no SMS code
        // exists for the number.
        type(root, R.id.et_fs_imgValidCode, "x1")
        click(root, R.id.tv_fs_getCode)
        waitFor("the server's refusal") { toast() == "图形验证码错误" }
        assertNull(server.smsCode(phone))
        // After the refusal the button is back at its initial label and clickable, with no
        // countdown started.
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isClickable)

        requestSmsCode(root)
        assertFalse(getCode.isClickable)
        // the user leaves to read the SMS and comes back: the countdown has gone on
        controller.pause().stop().restart().resume()
        // skip to the countdown's last second
        (screen.supportFragmentManager.findFragmentById(R.id.ab_container) as SignupFragment).count = 1
        waitFor("the countdown's end") { getCode.text.toString() == "获取验证码" }
        assertTrue(getCode.isClickable)
    }

    // ---- WeChat login ----

    /** The intent WeChat sends back to WXEntryActivity with its answer to the auth request, built by the SDK. */
    private fun weChatReply(errCode: Int, code: String?): Intent {
        // This state string is what the server must receive, as checked in the bound-account test.
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = "ggbang_wx_login" }
        // A context that reports WeChat's package name, so the SDK builds the reply as if WeChat
        // sent it.
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=" + Configuration.WX_APP_ID
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        }
        // send starts an activity from the application context; that intent is taken from the
        // application's shadow and used to launch WXEntryActivity.
        assertTrue(MMessageActV2.send(weChat, args))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun weChatReplyForABoundAccountLogsIn() {
        server.addUser(phone, "小红")
        server.bindWeChat("wx-bound", phone)
        val entry = launch(WXEntryActivity::class.java, weChatReply(BaseResp.ErrCode.ERR_OK, "wx-bound"))
        assertOpened(MainActivity::class.java, startedBy(entry))
        assertEquals(mapOf("code" to "wx-bound", "state" to "ggbang_wx_login"),
            server.requests.last { it.first == "/auth/wxLogin2" }.second - "map1")
        // For a known account the binding form is never shown; the screen goes straight to
        // MainActivity.
        assertFalse(entry.findViewById<View>(R.id.fs_layout).isShown)
        assertTrue(entry.isFinishing)
        assertLoggedIn("小红")
    }

    @Test
    fun weChatReplyForAnUnboundAccountBindsAPhoneThenLogsIn() {
        // The server has no account bound to this code, so the entry screen shows the
        // phone-binding form instead of logging in.
        val controller = start(WXEntryActivity::class.java, weChatReply(BaseResp.ErrCode.ERR_OK, "wx-new"))
        val entry = controller.get()
        val root = entry.window.decorView
        waitFor("the binding form") { root.findViewById<View>(R.id.fs_layout).isShown }
        assertEquals("绑定手机号", text(root, R.id.tv_fs_label))
        requestSmsCode(root)
        // the user switches to the SMS app and back: the countdown goes on
        controller.pause().stop().restart().resume()
        idle()
        // Comparing against the label seen after resuming proves the countdown still ticks.
        val shown = text(root, R.id.tv_fs_getCode)
        waitFor("the next second") { text(root, R.id.tv_fs_getCode) != shown }
        type(root, R.id.et_fs_smsValidCode, server.smsCode(phone)!!)
        click(root, R.id.btn_fs_login)
        assertOpened(MainActivity::class.java, startedBy(entry))
        // Binding stores the WeChat union id on the phone's user.
        assertEquals(server.wxUnionId("wx-new"), server.user(phone)!!.unionId)
        assertLoggedIn(server.user(phone)!!.name)
    }

    @Test
    fun weChatCancelShowsLoginCancelled() {
        // A cancelled reply shows a toast and closes; no login request reaches the server.
        val entry = launch(WXEntryActivity::class.java, weChatReply(BaseResp.ErrCode.ERR_USER_CANCEL, null))
        assertEquals("登录取消", toast())
        assertTrue(entry.isFinishing)
        assertTrue(server.requests.none { it.first == "/auth/wxLogin2" })
    }

    // ---- logout ----

    @Test
    fun logoutFromTheSettingsClearsTheStoredLogin() {
        server.addUser(phone, "小红")
        // The stored login is set without the screens, so MainActivity starts logged in on the
        // fourth tab index given below.
        loginAs(phone)
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tabIndex", 4))
        // The Me tab loads the profile from the server, so the name appears only after that
        // request returns.
        waitFor("the Me tab") { text(main.window.decorView, R.id.tv_fp_userName) == "小红" }
        click(main.window.decorView, R.id.iv_fp_setting)
        val settings = launch(BasicActivity::class.java, nextScreen(main)!!)
        val options = settings.findViewById<RecyclerView>(R.id.rv_fas_options)
        idle()
        // Logout is the last option in the settings list.
        val logout = options.findViewHolderForAdapterPosition(options.adapter!!.itemCount - 1)!!.itemView
        assertTrue(texts(logout).contains("退出登录"))
        logout.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(SPUtils.getString(Configuration.KEY_USER_TOKEN))
        assertNull(SPUtils.getString(Configuration.KEY_USER_ID))
        assertFalse(SPUtils.getBoolean(Configuration.KEY_IS_USER_LOGIN))
        assertTrue(settings.isFinishing)
        // After logout the main screen is back on its first page.
        assertEquals(0, main.findViewById<ViewPager>(R.id.vp_am_pages).currentItem)
        // logged out: posting a task in the Lobby asks for a login
        tab(main, 1)
        // With no stored login, the Lobby's post button opens the login screen instead.
        click(main.window.decorView, R.id.tv_fl_post)
        assertOpened(LoginActivity::class.java, nextScreen(main)!!)
    }
}
