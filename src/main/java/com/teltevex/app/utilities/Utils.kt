/*
 * Shared helper functions for the app's screens: build info, status-bar and popup styling, photo
 * picking and camera capture, bitmap conversion and saving, APK install, MD5 hex digests, and
 * time, phone and money formatting. Everything sits in one stateless object, so calls need no
 * set-up and need no ordering. Photo work follows one route: the add-photo popup starts the album
 * or camera activity with one of the request codes declared here. The caller gets the image back
 * in its own result callback and can turn it into a Bitmap, a Base64 data URI or a saved file with
 * the other helpers.
 */
package com.teltevex.app.utilities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.teltevex.app.R
import com.teltevex.app.data.Size

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no mutable state, so any screen can call these helpers from the main thread.
 */
object Utils {

    /**
     * 请求本地图库的requestCode
     */
    //发布任务截图
    const val REQUEST_TASK_ALBUM = 308
    //发布任务拍照
    const val REQUEST_TASK_CAMERA = 309
    //个人头像选择
    const val REQUEST_PERSONAL_ALBUM = 310
    //个人头像拍照
    const val REQUEST_PERSONAL_CAMERA = 311
    //审核界面
    const val REQUEST_REVIEW_ALBUM = 312
    //意见反馈
    const val REQUEST_FEEDBACK_ALBUM = 313
    //任务大厅-选择截图来领取任务
    const val REQUEST_POST_TASK_GET_PHOTO = 273
    //举报
    const val REQUEST_REPORT_ALBUM = 320
    //发布浏览任务选取图片
    const val REQUEST_POST_BROWSE_ALBUM = 321


    /**
     * Reads the RELEASE_CHANNEL entry from the application's manifest meta-data, and returns an
     * empty string when there is no meta-data bundle or no such key.
     */
    fun getChannelName(context: Context): String {
        val info: ApplicationInfo =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info?.metaData?.getString("RELEASE_CHANNEL") ?: ""
    }

    /**
     * Only acts on Lollipop and later, where statusBarColor exists. Earlier versions keep their
     * default bar.
     */
    fun setTransparentStatusBar(window: Window, resources: Resources) { //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared and the system-bar-background flag added, or
            // the transparent colour set below has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(android.R.color.transparent)

            val decorView = window.decorView
            // Lets the layout extend beneath the status bar, so screens using this must leave
            // their own top padding.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }


    /**
     * The popup is focusable (last argument true), so a touch outside it or Back dismisses it. It
     * spans the full width and is as tall as its content.
     */
    fun getPopupWindow(context: Context, layoutId: Int): PopupWindow {
        val contentView = LayoutInflater.from(context).inflate(layoutId, null, false)
        return PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }


    /**
     * MODE_PRIVATE truncates the file, so after each call log.txt holds only the latest message.
     */
    fun saveLog(msg: String, context: Context) {
        context.openFileOutput("log.txt", Context.MODE_PRIVATE).use {
            it.write(msg.toByteArray())
        }
    }

    /**
     * Returns null when the URI cannot be read or decoded. The failure is only logged together
     * with the URI.
     */
    fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: Exception) {
            Log.e("getBitmapFromUri", e.message)
            Log.e("getBitmapFromUri", "目录为：$uri")
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Falls back to an empty string if the package lookup throws.
     */
    fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Falls back to 0 if the package lookup throws, so callers comparing versions see the lowest
     * possible value.
     */
    fun getVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Shows a toast and returns early when the file is missing. A failure to start the installer
     * is only printed, so the caller is not told.
     */
    fun installAPK(context: Context, file: File) {
        Log.e("apk", "file=" + file.absoluteFile)
        if (!file.exists()) {
            Toast.makeText(context, "apk文件不存在", Toast.LENGTH_SHORT).show()
            return
        }
        // The installer must read the file (before Android 7 through a file URI); only this app
        // may write it.
        file.setReadable(true, false)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // NEW_TASK is needed because the context passed in need not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /**
                 * Android 7.0以后，我们拿到的是一个Content uri,而并非file uri
                 * 应用间共享文件 应运而生Android为了解决这个问题，在新增的support库里面添加了FileProvider类来进行缓解
                 * 而我们需要做的就是在apk的AndroidManifest.xml里面加上一段provider
                 */
                val contentUri =
                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                // Without this grant the package installer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(
                    Uri.parse("file://" + file.absolutePath),
                    "application/vnd.android.package-archive"
                )
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hashes the string's UTF-8 bytes and builds a lowercase hex string, two characters per byte,
     * 32 in all. It gives the same output as md5HexDigest for the same bytes.
     */
    fun md5Encode(text: String): String {
        val md5: MessageDigest
        try {
            md5 = MessageDigest.getInstance("MD5")
            val byteArray = md5.digest(text.toByteArray())
            //把生成的md5值转换为字符串
            val md5StrBuff = StringBuffer()
            for (i in byteArray.indices) {
                //1.下面是把数组中的每一位都转换为十六进制数的字符串，一般都是先转成十六进制数
                var hex = Integer.toHexString(0xFF and byteArray[i].toInt())
                //2.如果字符为1.只要一位的，就像1要变成01
                if (hex.length < 2) {
                    // Example: byte 0x05 gives "5", padded to "05". Byte -1 is masked to 255 and
                    // gives "ff".
                    hex = "0$hex"
                }
                //3.要把生成的字符串加到StringBuffer中去！
                md5StrBuff.append(hex)
            }
            return md5StrBuff.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 将Bitmap转换成Base64的字符串
     */
    fun encodeBitmap(bitmap: Bitmap?): String {
        // A null bitmap gives an empty string rather than a data URI.
        if (bitmap == null) {
            return ""
        }
        val outputStream = ByteArrayOutputStream()
        // JPEG at quality 60. The output is lossy, so decoding it back will not reproduce the
        // original pixels exactly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream)
        outputStream.flush()
        outputStream.close()
        val bytes = outputStream.toByteArray()
        // NO_WRAP keeps the Base64 on a single line, and the prefix makes the result a complete
        // data URI. decodeBitmap accepts the result as is.
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * 将经过Base64加密的字符串返回成Bitmap
     */
    fun decodeBitmap(input: String?): Bitmap? {
        if (input == null) {
            return null
        }
        var base64Str = input
        // Strips a data-URI header such as the one encodeBitmap adds, keeping only the text after
        // the first comma. A bare Base64 string is decoded unchanged.
        if (input.startsWith("data:image/")) {
            base64Str = input.split(',')[1]
        }
        val bytes = Base64.decode(base64Str, Base64.DEFAULT)
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * The popup dims the host window to 40% opacity while open. The dismiss listener restores full
     * opacity, and every button path calls dismiss, so the window is never left dimmed. The picked
     * image comes back to the fragment's result callback with albumRequest or cameraRequest.
     */
    fun showAddPhotoWindow(fragment: Fragment, albumRequest: Int, cameraRequest: Int, attachView: View) {
        val contentView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.popup_add_photo, null, false)
        val popWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        contentView.findViewById<TextView>(R.id.tv_pap_cancel).setOnClickListener { popWindow.dismiss() }
        contentView.findViewById<ImageView>(R.id.iv_pap_album).setOnClickListener {
            selectPhotoFromAlbum(fragment, albumRequest)
            popWindow.dismiss()
        }
        contentView.findViewById<ImageView>(R.id.iv_pap_camera).setOnClickListener {
            takePictureWithCamera(fragment, cameraRequest)
            popWindow.dismiss()
        }
        popWindow.setOnDismissListener {
            val window: Window = fragment.requireActivity().window
            val lp: WindowManager.LayoutParams = window.attributes
            lp.alpha = 1.0f
            window.attributes = lp
        }
        val window: Window = fragment.requireActivity().window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = 0.4f
        window.attributes = lp
        popWindow.showAtLocation(attachView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Same popup as the Fragment overload, except that the album and camera results go to the
     * activity's result callback.
     */
    fun showAddPhotoWindow(activity: AppCompatActivity, albumRequest: Int, cameraRequest: Int, attachView: View) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.popup_add_photo, null, false)
        val popWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        contentView.findViewById<TextView>(R.id.tv_pap_cancel).setOnClickListener { popWindow.dismiss() }
        contentView.findViewById<ImageView>(R.id.iv_pap_album).setOnClickListener {
            selectPhotoFromAlbum(activity, albumRequest)
            popWindow.dismiss()
        }
        contentView.findViewById<ImageView>(R.id.iv_pap_camera).setOnClickListener {
            takePictureWithCamera(activity, cameraRequest)
            popWindow.dismiss()
        }
        popWindow.setOnDismissListener {
            val window: Window = activity.window
            val lp: WindowManager.LayoutParams = window.attributes
            lp.alpha = 1.0f
            window.attributes = lp
        }
        val window: Window = activity.window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = 0.4f
        window.attributes = lp
        popWindow.showAtLocation(attachView, Gravity.BOTTOM, 0, 0)
    }


    fun getDisplaySize(context: Context): Size {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels + getStatusBarHeight(context) * 2
        return Size(width, height)
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns 0 if the identifier
     * is not found.
     */
    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * insertImage returns the new image's content URI as a string, or null if the insert fails.
     * The title is "ggbang_" plus the current time in the default pattern.
     */
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val contentResolver = context.contentResolver
        return MediaStore.Images.Media.insertImage(
            contentResolver, bitmap,
            "ggbang_" + formatTime(System.currentTimeMillis()), "file"
        )
    }

    /**
     * 保存图片到SD卡
     * 返回保存图片的目录（已经包含了图片的名称）
     */
    fun saveBitmapToSDCard(context: Context, bitmap: Bitmap?, fileName: String): String? {
        // Writes to a "ggbang" folder at the root of external storage. mkdir creates only that one
        // level.
        val sdCard: File = Environment.getExternalStorageDirectory()
        val dirName = sdCard.absolutePath + File.separator + "ggbang"
        val appDir = File(dirName)
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val file = File(appDir, fileName)
        try {
            // The stream is closed even when compress or flush throws.
            val result = FileOutputStream(file).use { outputStream ->
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 60, outputStream).also { outputStream.flush() }
            }

            //保存图片后发送广播通知更新数据库
            val uri = Uri.fromFile(file)
            // Asks the media scanner to index the file so gallery apps can see it.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            // Returns the path only when compress reported success. A null bitmap makes the result
            // null, so the method returns null even though the file was opened.
            if (result == true) {
                return file.absolutePath
            } else {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun selectPhotoFromAlbum(fragment: Fragment, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*" // 查看类型
        // Starting from the fragment routes the result to the fragment's own result callback with
        // this request code.
        fragment.startActivityForResult(intent, requestCode)
    }

    fun takePictureWithCamera(fragment: Fragment, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Starts nothing when no app can handle image capture, which avoids an
        // ActivityNotFoundException. No result callback follows in that case.
        if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    fun selectPhotoFromAlbum(activity: AppCompatActivity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*" // 查看类型
        activity.startActivityForResult(intent, requestCode)
    }

    fun takePictureWithCamera(activity: AppCompatActivity, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Parses source as epoch milliseconds and formats it in the device's time zone and locale.
     * Example: "0" gives the epoch instant in local time. A non-numeric source is caught and gives
     * an empty string.
     */
    fun formatTime(source: String, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        try {
            val date = Date()
            date.time = source.toLong()
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun formatTime(source: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        try {
            val date = Date()
            date.time = source
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    // 创建时间加上审核小时数，按pattern格式返回
    fun getReviewTime(createTime: String, reviewHour: String, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        try {
            val date = Date()
            date.time = createTime.toLong()
            val addHour: Long = (reviewHour.toInt() * 60 * 60 * 1000).toLong()

            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(date.time + addHour))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
    /**
     * 获取带****的隐藏电话号码字符串
     */
    fun getHidePhoneStr(phone: String?): String {
        // Keeps the first 3 characters and everything from index 7 onward, replacing the middle
        // with four stars. Example: "abcdefghijk" becomes "abc****hijk".
        if (phone == null || phone.isEmpty()) {
            return ""
        }
        return StringBuilder()
            .append(phone.substring(0, 3))
            .append("****")
            .append(phone.substring(7, phone.length))
            .toString()
    }

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Label" is only the clip's description. Pasting uses the text alone.
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Uses the system density rather than an app context, so it needs no Context. Example: 16 dp
     * at density 3.0 gives 48 px.
     */
    fun dp2px(dp: Float): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }

    fun md5HexDigest(byteArray: ByteArray): String {
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(byteArray)
            val digestBytes = messageDigest.digest()
            val digestChars = CharArray(32)
            var index = 0
            for (i in 0..15) {
                val b = digestBytes[i].toInt()
                // The high and low nibble of each byte each index the hex table. Example: 0x3A
                // gives '3' then 'a', and -1 gives 'f' then 'f' because of the 0xF mask.
                digestChars[index++] = HEX_DIGEST[(b ushr 4) and 0xF]
                digestChars[index++] = HEX_DIGEST[b and 0xF]
            }
            String(digestChars)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private val HEX_DIGEST = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * Amounts from 100,000 upward are shown as whole units of 万 (ten thousand), truncated.
     * Example: 123456.0 gives "12万". Smaller amounts get grouping and two decimals in the default
     * locale, for example 1234.5 gives "1,234.50".
     */
    fun formatMoney(money: Double):String {
        if (money >= 100000)
            return (money / 10000).toInt().toString() + "万"
        else
            return String.format("%,.2f", money)

    }
}
