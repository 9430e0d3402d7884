/*
 * Shows a bitmap or an image loaded from a URL in a full-screen dialog. A tap closes the dialog,
 * and a long press opens a bottom popup that offers to save the image. Both show overloads load
 * into the same ImageView, hide the system bars and then show the dialog. mBitmap holds whatever
 * image the save action will write. The long-press handler reveals the fade overlay, and the
 * popup's dismiss listener hides it again, so the two stay paired.
 */
package com.teltevex.app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.Utils

class PhotoDialog(context: Context) {

    /**
     * Built once in the constructor and reused by every show call, so views and listeners are
     * wired only once.
     */
    private var dialog: AppDialog = AppDialog(context, R.layout.dialog_photo)

    /**
     * Read by the save action. It stays null until a show call supplies an image, and saving does
     * nothing while it is null.
     */
    var mBitmap: Bitmap? = null

    init {
        val window = dialog.window
        val attributes = window?.attributes
        // Width and height come from the display size so the photo window covers the whole screen.
        attributes?.width = Utils.getDisplaySize(context).width
        attributes?.height = Utils.getDisplaySize(context).height
        window?.attributes = attributes
        dialog.findViewById<ImageView>(R.id.iv_dp_photo)!!.setOnClickListener {
            dialog.dismiss()
        }

        // Returning true consumes the long press, so the click listener does not also dismiss the
        // dialog.
        dialog.findViewById<ImageView>(R.id.iv_dp_photo)!!.setOnLongClickListener {
            showOptions(context)
            val fadeBG = dialog.findViewById<FrameLayout>(R.id.dp_fadeBG)!!
            fadeBG.visibility = View.VISIBLE
            true
        }
    }

    fun show(context: Context, bitmap: Bitmap) {
        // Stored before loading, so saving works as soon as the dialog is open.
        mBitmap = bitmap
        GlideApp.with(context)
                .asBitmap()
                .load(bitmap)
                .into(dialog.findViewById<ImageView>(R.id.iv_dp_photo)!!)
        hideBottomUIMenu()
        dialog.show()
    }

    fun show(context: Context, url: String) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    // Returning false leaves failure handling to Glide, and mBitmap is left
                    // unchanged.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false

                    // mBitmap changes only here, when Glide delivers the decoded image; until then
                    // it keeps its previous value. Returning false lets Glide still put the image
                    // into the ImageView.
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        mBitmap = resource
                        return false
                    }
                })
                .into(dialog.findViewById<ImageView>(R.id.iv_dp_photo)!!)
        hideBottomUIMenu()
        dialog.show()
    }

    fun showOptions(context: Context) {

        val popupWindow = Utils.getPopupWindow(context, R.layout.popup_photo_option)
        // Hides the overlay whenever the popup is dismissed, whichever way that happens.
        popupWindow.setOnDismissListener {
            val fadeBG = dialog.findViewById<FrameLayout>(R.id.dp_fadeBG)!!
            fadeBG.visibility = View.GONE
        }
        val contentView = popupWindow.contentView
        contentView.findViewById<TextView>(R.id.tv_ppo_cancel).setOnClickListener {
            popupWindow.dismiss()
        }
        // Saving does not dismiss the popup; it asks for storage permissions and does the work in
        // the callback.
        contentView.findViewById<TextView>(R.id.tv_ppo_save).setOnClickListener {

            //申请外部存储权限
            PermissionUtils.requestPermissions(context, PermissionUtils.REQUEST_SAVE_PHOTO, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    mBitmap?.apply {
                        // The file name is the current time in milliseconds plus .jpg. A null
                        // result from saveBitmapToSDCard shows the failure toast instead of the
                        // success toast.
                        if (Utils.saveBitmapToSDCard(context, this, System.currentTimeMillis().toString() + ".jpg") != null) {
                            Toast.makeText(context, "图片已保存", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "网络有点问题，请稍后再试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // A denied request only shows the permission explanation dialog and saves nothing.
                override fun onPermissionDenied() {
                    DialogFactory.createPermissionDialog(context, "保存图片需要访问本地相册").show()
                }

            })


        }


        // Anchored to the dialog's root view, so the popup appears at the bottom over the dialog.
        popupWindow.showAtLocation(dialog.root, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Both show overloads call this before dialog.show(), so the flags are already on the decor
     * view when the window appears. Below API 12 nothing is changed.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT in 12..18) { // lower api
            val v = dialog.window?.decorView
            v?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = dialog.window?.decorView
            // The layout flags let content extend under the bars, and IMMERSIVE keeps the bars
            // hidden while the user interacts until they swipe from an edge.
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            decorView?.systemUiVisibility = uiOptions
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

}
