/*
 * Robolectric tests that open the settings screen from a logged-in user's Me tab and check what
 * each settings row starts and what the test server stores afterwards. Each test first calls
 * openSettings, which seeds the user and their credit points on the server before logging in,
 * because the pages read both from there. Rows are then tapped by position through tapRow, so
 * every position used depends on the row order asserted at the start of the first test.
 */
package com.teltevex.app.personal

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.personal.reputation.ReputationActivity
import com.teltevex.app.view.posttask.RuleInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings [150], the profile edit [149], reputation, version check, about [147], rule pages. */
class SettingsTest : MeTestBase() {

    private val phone = "13800000011"

    private fun openSettings(): BasicActivity {
        server.addUser(phone, "小明")
        // 60 points is what the reputation page later shows as "60/1000", and it is why the level
        // pager opens on index 2.
        server.user(phone)!!.creditPoints = 60
        loginAs(phone)
        // Taps the settings icon on the Me tab that shows the seeded name and expects screen 150
        // to start.
        return open(openMeTab("小明"), R.id.iv_fp_setting, 150)
    }

    /** Taps settings row [pos] and returns what it started. */
    private fun tapRow(settings: BasicActivity, pos: Int): Intent? {
        row(settings.findViewById<RecyclerView>(R.id.rv_fas_options), pos).performClick()
        idle()
        // Returns null when the row starts nothing, so callers that need a screen use !! and fail
        // right there.
        return nextStarted(settings)
    }

    @Test
    fun profileEditSavesRealNameAlipayAccountAndAvatar() {
        val settings = openSettings()
        // tapRow positions follow this order: 0 profile, 1 reputation, 2 version check, 3 about, 4
        // user agreement, 5 privacy, 6 logout.
        assertEquals(listOf("个人资料", "信誉等级", "版本检测", "关于我们", "用户协议", "隐私政策", "退出登录"),
            rows(settings.findViewById(R.id.rv_fas_options)))
        val edit = launch(BasicActivity::class.java, tapRow(settings, 0)!!)
        val root = edit.window.decorView
        waitFor("the profile") { text(root, R.id.tv_fpim_userName) == "小明" }
        root.findViewById<EditText>(R.id.et_fpim_realName).setText("王小明")
        root.findViewById<EditText>(R.id.et_fpim_alipayAccount).setText("xm@example.com")

        // the avatar: album, one picture picked
        click(root, R.id.bg_fpim_userAvatar)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.iv_pap_album).performClick()
        pickPicture(edit)

        click(root, R.id.btn_fpim_save)
        // Saving is asynchronous, so the test polls the server for the new real name before it
        // reads the other fields; headPic must name a file that the server received from the
        // picked picture.
        waitFor("the saved profile") { server.user(phone)!!.realName == "王小明" }
        val user = server.user(phone)!!
        assertEquals("xm@example.com", user.zfbNum)
        assertNotNull(server.file(user.headPic))
        waitFor("the server's answer") { toast() == "修改成功" }
        // a real name once stored can't be changed
        waitFor("the real name locked") { !root.findViewById<EditText>(R.id.et_fpim_realName).isEnabled }
    }

    @Test
    fun reputationVersionCheckAboutAndRulePagesOpen() {
        val settings = openSettings()

        val reputation = tapRow(settings, 1)!!
        assertOpened(ReputationActivity::class.java, reputation)
        val page = launch(ReputationActivity::class.java, reputation)
        waitFor("the level") { text(page.window.decorView, R.id.tv_repu_curLevel) == "正式会员" }
        assertEquals("60/1000", text(page.window.decorView, R.id.tv_repu_experience))
        assertEquals(2, page.findViewById<ViewPager>(R.id.vp_repu_levels).currentItem)
        click(page.window.decorView, R.id.tv_repu_upgrade_desc)
        // The ruleId extra is compared with the view id R.id.iv_fbo_creditRule, as the code
        // stands.
        assertEquals(R.id.iv_fbo_creditRule, nextStarted(page)!!.getIntExtra("ruleId", -1))
        // points past the crown's range keep the crown: VIP comes from the VIP flag alone
        server.user(phone)!!.creditPoints = 12000
        // The app only sees the 12000 points after something reloads the user, and here that is
        // opening the Me tab again.
        openMeTab("小明")
        waitFor("the crown level") { text(page.window.decorView, R.id.tv_repu_curLevel) == "皇冠会员" }

        // version check: none newer, then a newer one offered
        tapRow(settings, 2)
        waitFor("the answer") { toast() == "已是最新版本" }
        // A higher version code with a 16-byte package makes the second tap offer the update
        // dialog instead of the up-to-date toast.
        server.setLatestVersion(2, "2.0", "新功能", false, ByteArray(16))
        tapRow(settings, 2)
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_du_version)?.text == "V2.0" }
        // "update now" without the permissions: the dialog is offered again, one copy on screen
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.btn_du_updateNow)
        // Only dialogs that are showing and hold the version view are counted, so a second copy of
        // the update dialog would make this 2.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<View>(R.id.tv_du_version) != null })

        val about = launch(BasicActivity::class.java, tapRow(settings, 3)!!)
        assertEquals(147, about.intent.getIntExtra("fragmentId", -1))
        assertTrue(about.findViewById<View>(R.id.iv_fau_logo).isShown)

        // Rows 4 and 5 start the same RuleInfoActivity and differ only in their ruleId extra.
        for ((pos, ruleId) in listOf(4 to RuleInfoActivity.ID_USER, 5 to RuleInfoActivity.ID_PRIVACY)) {
            val rule = tapRow(settings, pos)!!
            assertOpened(RuleInfoActivity::class.java, rule)
            assertEquals(ruleId, rule.getIntExtra("ruleId", -1))
        }
    }
}
