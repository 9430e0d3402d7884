package com.teltevex.app.utilities

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle

import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.teltevex.app.App
import com.teltevex.app.Configuration
import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shares links and pictures to WeChat (App.wxApi) and QQ / QZone (App.tencentApi). A WeChat scene
 * of 0 is a chat, 1 the timeline. The answer of a WeChat share comes back to WXEntryActivity.
 */
object SNSShare {

    private const val THUMB_SIZE = 150

    fun shareLinkToWX(context: Context, title: String, description: String, url: String, scene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        sendToWX("webpage", msg, scene)
    }

    fun shareImageToWX(bitmap: Bitmap, scene: Int) {
        val msg = WXMediaMessage(WXImageObject(bitmap))
        // The thumbnail is a small copy; the caller keeps its own bitmap.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        sendToWX("img", msg, scene)
    }

    private fun sendToWX(type: String, msg: WXMediaMessage, scene: Int) {
        val req = SendMessageToWX.Req()
        req.transaction = type + System.currentTimeMillis()
        req.message = msg
        req.scene = if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        App.wxApi.sendReq(req)
    }

    fun shareToQQ(activity: Activity, title: String, summary: String, url: String) {
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        App.tencentApi.shareToQQ(activity, params, null)
    }

    fun shareToQZone(activity: Activity, title: String, url: String) {
        val params = Bundle()
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title)
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url)
        App.tencentApi.shareToQzone(activity, params, null)
    }

    fun shareImageToQQ(activity: Activity, imagePath: String) {
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath)
        App.tencentApi.shareToQQ(activity, params, null)
    }

    fun shareImageToQZone(activity: Activity, imagePath: String) {
        val params = Bundle()
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE)
        params.putString(QzoneShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath)
        App.tencentApi.shareToQzone(activity, params, null)
    }

    /**
     * Tells the server the user shared (it counts towards the new-comer share task). Runs off the
     * main thread; nothing is sent when no user is logged in, and a failure is only logged.
     */
    fun reportShare() {
        val userId = Configuration.user_id ?: return
        GlobalScope.launch(Dispatchers.IO) {
            try {
                API.service.reportShare(UserRepository.authorization, userId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
