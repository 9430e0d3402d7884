/*
 * Covers the support screens reached from the Me tab, each opened by fragment id through open()
 * and driven against the fake server. A friend's message shows in the conversations list and its
 * chat, and a VIP purchase either succeeds or is refused by balance. Feedback is limited in
 * length, saved, listed and commented, and help topics and home-tab notices open their detail
 * screens. Most checks compare what a screen shows with what the server recorded in its lists or
 * requests, so each test both drives the UI and inspects the stored result.
 */
package com.teltevex.app.personal

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.data.Help
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.BasicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Messages [145] and chat [144], VIP [136], feedback [132] [133] [117], help [153] [152] and notice [112]. */
class MessagesAndSupportTest : MeTestBase() {

    private val me = "13800000001"
    private val friend = "13800000002"

    @Test
    fun conversationsOpenAChatThatReadsAndSends() {
        // addUser returns the new user's id, which the message rows display and which the reply's
        // messageUserId must equal.
        val myId = server.addUser(me)
        val friendId = server.addUser(friend)
        // The friend sends through the API, so the message already exists, unread, before the
        // logged-in user opens the list.
        api(friend, "/api/message/add", "messageUserId" to myId, "content" to "你好", "pic" to "")
        loginAs(me)

        val list = open(145)
        assertEquals("我的消息", text(list.window.decorView, R.id.tv_pab_title))
        val row = rows(list.findViewById(R.id.rv_fm_messages), 1)[0]
        assertEquals(friendId, text(row, R.id.tv_im_userName))
        assertEquals("你好", text(row, R.id.tv_im_content))
        // The unread flag is app-wide state, read here after the list has loaded the unread
        // message.
        assertEquals(true, Configuration.hasUnReadMessage.value)
        row.performClick()

        // the chat draws its own bar, so the host's is hidden
        val chat = launch(BasicActivity::class.java, nextStarted(list)!!)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ab_actionBar).visibility)
        assertEquals("聊天窗口", text(chat.findViewById(R.id.fc_actionBar), R.id.tv_pab_title))
        val rv = chat.findViewById<RecyclerView>(R.id.rv_fc_chatting)
        assertEquals("你好", text(rows(rv, 1)[0], R.id.tv_icl_content))
        val input = chat.findViewById<EditText>(R.id.et_fc_chatting)
        input.setText("在的")
        // Sending is triggered by the keyboard's send action on the field, not by a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The friend's message is first in the server's list; the reply is second and is addressed
        // back to the friend.
        waitFor("the message sent") { server.messages.size == 2 }
        assertEquals(friendId, server.messages[1].messageUserId)
        assertEquals("在的", server.messages[1].content)
        // rows(rv, 2) waits until the chat holds two items. The reply sits at position 0, ahead of
        // the received message, and uses the sent-message layout.
        val sent = rows(rv, 2)[0]
        assertEquals("在的", text(sent, R.id.tv_icr_content))
        assertEquals("", input.text.toString())

        // read now: the list no longer holds an unread message, so the Me tab's dot goes
        rows(open(145).findViewById(R.id.rv_fm_messages), 1)
        assertEquals(false, Configuration.hasUnReadMessage.value)
    }

    @Test
    fun vipOpensThroughTheServer() {
        // Starting from 40 and ending with 10 means opening VIP took 30 from the balance.
        server.addUser(me, topupBalance = 40.0)
        loginAs(me)
        val vip = open(136)
        assertEquals(3, rows(vip.findViewById(R.id.rv_fv_privilege), 3).size)
        val button = vip.findViewById<TextView>(R.id.tv_fv_btnAction)
        assertEquals("立即开通", button.text.toString())
        button.performClick()
        waitFor("VIP shown opened") { button.text.toString() == "已开通" }
        assertEquals("开通成功", toast())
        assertEquals("1", server.user(me)!!.aVip)
        assertEquals(10.0, server.user(me)!!.topupBalance, 0.001)
    }

    @Test
    fun vipWithoutTheMoneyStaysClosed() {
        // 5 is below the 30 that the purchase took in the previous test, so the server refuses it,
        // and both the flag and the button stay unchanged.
        server.addUser(me, topupBalance = 5.0)
        loginAs(me)
        val vip = open(136)
        val button = vip.findViewById<TextView>(R.id.tv_fv_btnAction)
        button.performClick()
        waitFor("the refusal") { toast() != null }
        assertEquals("余额不足，请先充值", toast())
        assertEquals("立即开通", button.text.toString())
        assertEquals("0", server.user(me)!!.aVip)
    }

    @Test
    fun feedbackIsWrittenListedOpenedAndCommented() {
        server.addUser(me)
        loginAs(me)
        val list = open(132, bar = false)
        click(list.window.decorView, R.id.tv_ffl_addFeedback)
        val write = launch(BasicActivity::class.java, nextStarted(list)!!)
        val content = write.findViewById<EditText>(R.id.et_ff_content)
        // 201 characters is one over the 200 the counter shows as its limit. The commit must be
        // refused on the device with no feedback request sent.
        content.setText("长".repeat(201))
        assertEquals("201/200", text(write.window.decorView, R.id.tv_ff_textCount))
        click(write.window.decorView, R.id.tv_ff_btnCommit)
        assertEquals("字数超出限制", toast())
        assertTrue(server.requests.none { it.first == "/api/feedback/add" })
        content.setText("提现太慢")
        click(write.window.decorView, R.id.tv_ff_btnCommit)
        waitFor("the feedback saved") { write.findViewById<View>(R.id.group_ff_success).visibility == View.VISIBLE }
        assertEquals("提现太慢", server.feedbacks.single().content)
        // The success view stays up before the screen closes itself; two seconds of idle lets that
        // delayed finish run.
        idle(2000)
        assertTrue(write.isFinishing)

        val again = open(132, bar = false)
        val row = rows(again.findViewById(R.id.rv_ffl_list), 1)[0]
        assertEquals("提现太慢", text(row, R.id.tv_ifl_content))
        // The author's phone is masked: the first three and last four digits are kept, and the
        // middle four are replaced by asterisks.
        assertEquals("138****0001", text(row, R.id.tv_ifl_uid))
        row.performClick()
        val detail = launch(BasicActivity::class.java, nextStarted(again)!!)
        assertEquals("提现太慢", text(detail.window.decorView, R.id.tv_ffd_content))
        detail.findViewById<EditText>(R.id.et_ffd_content).setText("已处理")
        click(detail.window.decorView, R.id.tv_ffd_submit)
        // Waiting for the comment row also waits out the submit's round trip before the server's
        // list is read.
        val comment = rows(detail.findViewById(R.id.rv_ffd_comments), 1)[0]
        assertEquals("已处理", text(comment, R.id.tv_ifc_content))
        assertEquals("已处理", server.feedbackComments.single().content)
        // The input is emptied after a successful comment.
        assertEquals("", text(detail.window.decorView, R.id.et_ffd_content))
    }

    @Test
    fun feedbackLimitCountsTrimmedTextAndABlankCommentIsRefused() {
        server.addUser(me)
        loginAs(me)
        // Started with start() so the controller is kept and the lifecycle can be driven by hand
        // below.
        val screen = start(BasicActivity::class.java, FragmentFactory.createBasicActivityIntent(app, 133, Bundle(), true))
        val write = screen.get()
        // A space on each side of 200 characters: the counter counts all 202 and turns red, yet
        // the commit goes through and the server stores exactly 200, so the limit applies to the
        // trimmed text.
        write.findViewById<EditText>(R.id.et_ff_content).setText(" " + "长".repeat(200) + " ")
        val counter = write.findViewById<TextView>(R.id.tv_ff_textCount)
        assertEquals("202/200", counter.text.toString())
        assertEquals(Color.RED, counter.currentTextColor)
        click(write.window.decorView, R.id.tv_ff_btnCommit)
        waitFor("the feedback saved") { write.findViewById<View>(R.id.group_ff_success).visibility == View.VISIBLE }
        assertEquals(200, server.feedbacks[0].content.length)
        // the user goes Back before the screen closes itself
        write.onBackPressed()
        // The activity is destroyed while its delayed close is still pending. The idle then runs
        // whatever was still scheduled, and the test goes on only if that does not throw.
        screen.pause().stop().destroy()
        idle(2000)

        val list = open(132, bar = false)
        rows(list.findViewById(R.id.rv_ffl_list), 1)[0].performClick()
        val detail = launch(BasicActivity::class.java, nextStarted(list)!!)
        // A comment of only spaces is refused as empty, with no comment request sent.
        detail.findViewById<EditText>(R.id.et_ffd_content).setText("   ")
        click(detail.window.decorView, R.id.tv_ffd_submit)
        assertEquals("发表内容不能为空", toast())
        assertTrue(server.requests.none { it.first == "/api/feedback/comment" })
    }

    @Test
    fun helpTopicAndNoticeOpen() {
        val help = open(153)
        // Waits until the adapter holds every entry of Help.DATA and the third row is laid out;
        // only the first three rows are returned.
        val topics = rows(help.findViewById(R.id.rv_help_helpList), 3, Help.DATA.size)
        assertEquals(help.getString(R.string.help_title_3), text(topics[2], R.id.tv_ih_title))
        topics[2].performClick()
        val topic = launch(BasicActivity::class.java, nextStarted(help)!!)
        assertEquals("教程帮助", text(topic.window.decorView, R.id.tv_pab_title))
        assertEquals(help.getString(R.string.help_title_3), text(topic.window.decorView, R.id.tv_fhd_title))
        assertEquals(help.getString(R.string.help_content_3), text(topic.window.decorView, R.id.tv_fhd_content))

        // a notice headline on the home tab opens the notice; a hidden notice is not offered
        server.addNotice("停机维护", "今晚停机", top = false, show = false)
        // Both notices have top set to false, so only the show flag separates the offered notice
        // from the hidden one.
        server.addNotice("新功能上线", "可以浏览广告了", top = false)
        val main = launch(MainActivity::class.java)
        // The first headline slot holds the shown notice even though the hidden one was added
        // before it.
        waitFor("the headline") { text(main.window.decorView, R.id.tv_fh_newsContent1) == "新功能上线" }
        click(main.window.decorView, R.id.tv_fh_newsContent1)
        val notice = launch(BasicActivity::class.java, nextStarted(main)!!)
        assertEquals("公告", text(notice.window.decorView, R.id.tv_pab_title))
        assertEquals("新功能上线", text(notice.window.decorView, R.id.tv_fn_title))
        assertEquals("可以浏览广告了", text(notice.window.decorView, R.id.tv_fn_content))
    }
}
