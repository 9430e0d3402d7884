/*
 * Exercises the promotion screens under Robolectric against the AppTest server. The QR code on
 * PromotionActivity is decoded with ZXing and compared to the invite link built from the user's
 * server id. Share taps are checked through the chooser or activity intents they start, and reward
 * taps through the server's claimed set, balances and request log. Robolectric only records the
 * poster screen's storage request, so the test answers it by calling onRequestPermissionsResult
 * itself. A WeChat SDK reply is sent through the SDK's own send call, so WXEntryActivity receives
 * it as a real response.
 */
package com.teltevex.app.discover

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.view.promotion.PromotionActivity
import com.teltevex.app.view.promotion.QrCodeActivity
import com.teltevex.app.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Promotion link and QR code, invitation rewards, WeChat share report, QR poster. */
class PromotionTest : AppTest() {

    private val me = "13800000001"
    private val friend = "13800000003"
    /**
     * Both storage permissions in the order the poster asks for them; answerStorage compares the
     * recorded request against this order.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun promotionLinkRewardAndPoster() {
        val myId = server.addUser(me)
        // friend is invited by me and given funds so that friend can post the task below.
        server.addUser(friend, cashBalance = 100.0, inviterPhone = me)
        postTask(friend, "好友的第一个任务")       // makes the first-new-task reward available
        loginAs(me)
        val screen = launch(PromotionActivity::class.java)
        // The invite link is the server base URL plus the inviter's id; the QR code, the shared
        // text and the poster intent must all carry it.
        val link = "${server.baseUrl}/share/register?inviterId=$myId"
        val qr = screen.findViewById<ImageView>(R.id.iv_ap_qrCode)
        waitFor("QR code") { qr.drawable != null }
        // The QR bitmap is decoded back to text instead of being compared pixel by pixel.
        assertEquals(link, decode((qr.drawable as BitmapDrawable).bitmap))

        click(screen.window.decorView, R.id.iv_ap_article1)
        // The copy button sits in a dialog, so it is taken from the latest dialog rather than from
        // the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dsa_copy).performClick()
        val chooser = nextStarted(screen)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text only has to end with the link, so any lead-in wording may change.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))

        // v_ap_3 claims the first-new-task reward that friend's posted task made available.
        click(screen.window.decorView, R.id.v_ap_3)
        waitFor("reward claimed") { toast() == "领取成功" }
        assertTrue("firstNewTask" in server.user(me)!!.claimed)
        assertEquals(1.0, server.user(me)!!.cashBalance, 0.001)

        click(screen.window.decorView, R.id.tv_ap_btnQrcode)
        val open = nextStarted(screen)!!
        assertEquals(link, open.getStringExtra(QrCodeActivity.KEY_LINK))
        val poster = launch(QrCodeActivity::class.java, open)
        // Granting storage makes the poster save its image and show a toast.
        answerStorage(poster, true)
        assertEquals("二维码图片已保存", toast())
        val saved = File(Environment.getExternalStorageDirectory(), "ggbang/shareQR.jpg")
        assertTrue(saved.length() > 0)
        assertEquals(saved.absolutePath, poster.bitmapPath)
        // Once saved, the poster shows a share popup, and tapping its WeChat icon closes it.
        val share = shadowOf(app).latestPopupWindow
        assertTrue(share.isShowing)
        share.contentView.findViewById<View>(R.id.iv_ps_wechat).performClick()
        assertFalse(share.isShowing)
    }

    @Test
    fun weChatShareReplyIsReported() {
        val myId = server.addUser(me)
        loginAs(me)
        val bundle = Bundle()
        // Builds the SDK's share response with success code 0 and a transaction id, then adds the
        // token marking it as a message response.
        SendMessageToWX.Resp().apply { errCode = 0; transaction = "webpage1" }.toBundle(bundle)
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        // Sending the response to this app's package starts the app's entry activity, which is
        // captured below as the next started activity.
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; content = "weixin://sendresp"; this.bundle = bundle })
        val reply = shadowOf(app).nextStartedActivity
        assertOpened(WXEntryActivity::class.java, reply)
        // Launching WXEntryActivity with that intent runs its reply handling: a success toast,
        // finishing, and a share-count report.
        val entry = launch(WXEntryActivity::class.java, reply)
        assertTrue(ShadowToast.showedToast("分享成功"))
        assertTrue(entry.isFinishing)
        waitFor("share reported") { server.user(me)!!.shareCount == 1 }
        // The report carries the id that addUser returned.
        assertEquals(myId, server.requests.last { it.first == "/api/newTask/addShareCount" }.second["userId"])
    }

    @Test
    fun rewardsNotEarnedAndStorageRefusedDoNothing() {
        server.addUser(me)
        loginAs(me)
        val screen = launch(PromotionActivity::class.java)
        // Waits for the reward status request, so the taps below reach views already set from the
        // server's answer.
        waitFor("reward status") { server.requests.any { it.first == "/api/inviteRewards/find" } }
        // Taps every reward and share control while nothing is earned; none of them may send a
        // claim or a share-count request.
        listOf(R.id.v_ap_1, R.id.v_ap_2, R.id.v_ap_3, R.id.iv_ap_wechat, R.id.iv_ap_friends, R.id.iv_ap_qq, R.id.iv_ap_qqZone)
            .forEach { click(screen.window.decorView, it) }
        click(screen.window.decorView, R.id.tv_ap_btnQrcode)
        val poster = launch(QrCodeActivity::class.java, nextStarted(screen)!!)
        // A refusal opens a dialog explaining where to grant the permission.
        answerStorage(poster, false)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        assertEquals("保存二维码需要访问本地相册，请到\"应用信息\"->\"权限\"中进行授权！",
            ask.findViewById<TextView>(android.R.id.message).text.toString())
        // a request cut short answers with no results: no grant either
        poster.onRequestPermissionsResult(291, arrayOf(), intArrayOf())
        idle()
        // Neither the refusal nor the empty answer saved a poster, so no bitmap path is set.
        assertNull(poster.bitmapPath)
        assertTrue(server.requests.none { it.first == "/api/inviteRewards/update" || it.first == "/api/newTask/addShareCount" })
    }

    @Test
    fun loggedOutUserCannotShare() {
        val asked = setOf("/api/inviteRewards/find", "/api/user/promotion")
        val screen = launch(PromotionActivity::class.java)
        // Even when logged out, the screen calls both endpoints; the count of two shows that both
        // were requested.
        waitFor("login asked") { toast() == "请先登录" && server.requests.count { it.first in asked } == 2 }
        click(screen.window.decorView, R.id.iv_ap_wechat)
        // The share button shows its own refusal text, which differs from the screen's load-time
        // 请先登录.
        assertEquals("用户未登录", toast())
        click(screen.window.decorView, R.id.tv_ap_btnQrcode)
        // The QR button starts nothing when logged out.
        assertNull(nextStarted(screen))
    }

    /** The poster asks for storage after half a second; the user answers the system's question. */
    private fun answerStorage(poster: QrCodeActivity, grant: Boolean) {
        idle(500)
        // Robolectric only records the request, so the test must answer it itself.
        assertEquals(storage.toList(), shadowOf(poster).lastRequestedPermission.requestedPermissions.toList())
        // The grant is also set on the app shadow, so any later permission check agrees with the
        // answer.
        if (grant) shadowOf(app).grantPermissions(*storage)
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        val result = if (grant) 0 else -1
        poster.onRequestPermissionsResult(291, storage, intArrayOf(result, result))
        idle()
    }

    private fun decode(bitmap: Bitmap): String {
        // Copies the ARGB pixels row by row (stride equal to width) into the array that
        // RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // HybridBinarizer turns luminance into black and white. decode throws when no QR code is
        // found, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
