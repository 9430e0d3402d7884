/*
 * Shows a QR code for a link passed in the intent, then after a short delay captures the whole
 * window as a bitmap, asks for storage permission, saves that capture to a file and opens a share
 * popup. The captured bitmap feeds the WeChat buttons while the saved file path feeds the QQ and
 * QZone buttons, so those buttons only act once their value has been set. The permission listener
 * runs only when onRequestPermissionsResult forwards the system result to PermissionUtils.
 */
package com.teltevex.app.view.promotion

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.QrCodeUtils
import com.teltevex.app.utilities.SNSShare
import com.teltevex.app.utilities.Utils

class QrCodeActivity : AppCompatActivity() {

    /**
     * Window capture taken in the delayed task. It stays null until then, and the WeChat buttons
     * do nothing while it is null.
     */
    var shareBitmap: Bitmap? = null
    /**
     * Path returned by saveBitmapToSDCard once permission is granted. The QQ and QZone buttons do
     * nothing while it is null.
     */
    var bitmapPath: String? = null
    var link: String = ""
    private lateinit var sharePopupWindow: PopupWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setTransparentStatusBar(window, resources)
        setContentView(R.layout.activity_qr_code)
        saveQrCodeBitmap()
    }

    private fun saveQrCodeBitmap() {
        // Callers must put KEY_LINK in the starting intent. The link is encoded into a QR bitmap
        // 150 dp on each side.
        link = intent.getStringExtra(KEY_LINK)

        val qrCodeBitmap =
            QrCodeUtils.createQRCodeBitmap(link, Utils.dp2px(150f).toInt(), Utils.dp2px(150f).toInt())
        GlideApp.with(this).load(qrCodeBitmap).into(findViewById<ImageView>(R.id.qrCode))
        // Waits 500 ms so the window capture is taken after the layout, including the QR image
        // Glide sets, has had time to draw.
        Handler().postDelayed({
            // Nothing to capture or ask for once the user has left the screen
            if (isFinishing) return@postDelayed
            // 获取屏幕
            val decorView = this@QrCodeActivity.window.decorView
            decorView.isDrawingCacheEnabled = true
            // Captures the entire decor view, so the shared image is the whole screen layout, not
            // only the QR code.
            shareBitmap = this@QrCodeActivity.window.decorView.drawingCache
            // The listener below fires only after the result for this request comes back through
            // onRequestPermissionsResult.
            PermissionUtils.requestPermissions(
                this,
                PermissionUtils.REQUEST_SAVE_PHOTO,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), object : PermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        bitmapPath =
                            Utils.saveBitmapToSDCard(this@QrCodeActivity, shareBitmap, "shareQR.jpg")
                        Log.e("bitmapUrl", bitmapPath ?: "null")
                        Toast.makeText(this@QrCodeActivity, "二维码图片已保存", Toast.LENGTH_SHORT)
                            .show()
                        // The popup opens only on grant, so denying permission leaves no way to
                        // share.
                        showSharePopup()
                    }

                    override fun onPermissionDenied() {
                        DialogFactory.createPermissionDialog(this@QrCodeActivity, "保存二维码需要访问本地相册")
                            .show()
                    }
                })
        }, 500)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the system result so PermissionUtils can call the matching listener.
        PermissionUtils.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun showSharePopup() {
        val sharePopupView = LayoutInflater.from(this)
            .inflate(R.layout.popup_share, null, false)
        // A new popup and view are built on every call.
        sharePopupWindow = PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        sharePopupView.findViewById<TextView>(R.id.tv_ps_cancel).setOnClickListener {
            sharePopupWindow.dismiss()
        }
        sharePopupView.findViewById<ImageView>(R.id.iv_ps_wechat).setOnClickListener {
            shareBitmap?.apply {
                // 0: WeChat session
                SNSShare.shareImageToWX(this, 0)
                sharePopupWindow.dismiss()
            }
        }
        sharePopupView.findViewById<ImageView>(R.id.iv_ps_friendClub).setOnClickListener {
            shareBitmap?.apply {
                // 1: WeChat timeline
                SNSShare.shareImageToWX(this, 1)
                sharePopupWindow.dismiss()
            }
        }
        sharePopupView.findViewById<ImageView>(R.id.iv_ps_qq).setOnClickListener {
            bitmapPath?.apply {
                SNSShare.shareImageToQQ(this@QrCodeActivity,this)
                sharePopupWindow.dismiss()
            }

        }
        sharePopupView.findViewById<ImageView>(R.id.iv_ps_qzone).setOnClickListener {
            bitmapPath?.apply {
                SNSShare.shareImageToQZone(this@QrCodeActivity,this)
                sharePopupWindow.dismiss()
            }
        }
        // Restores full window opacity however the popup closes, whether by cancel, a share button
        // or outside dismissal.
        sharePopupWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        val lp = window.attributes
        // Dims the activity to 40% opacity while the popup is showing.
        lp.alpha = 0.4f
        window.attributes = lp
        sharePopupWindow.showAtLocation(findViewById<ConstraintLayout>(R.id.qrCode_root),Gravity.BOTTOM, 0,0)
    }

    companion object {
        /**
         * Intent extra key that saveQrCodeBitmap reads the link from.
         */
        const val KEY_LINK = "link"
    }
}
