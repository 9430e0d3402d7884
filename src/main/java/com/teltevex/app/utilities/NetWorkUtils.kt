/*
 * Checks connectivity and runs the in-app update flow: it compares the server's version with the
 * installed one, asks the user through a dialog, downloads the APK with visible progress, then
 * installs it. downloadAndInstallAPK drives the whole flow. The update dialog's callback opens a
 * download dialog and starts an RxHttp download whose progress and result callbacks run on the
 * main thread and update or dismiss that dialog. getApkFile supplies the single path that the
 * download writes to and the installer reads from.
 */
package com.teltevex.app.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.teltevex.app.App
import com.teltevex.app.R
import com.teltevex.app.data.ApkUpdateData
import com.teltevex.app.ui.DialogFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.File

import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp

object NetWorkUtils {
    /**
     * 判断网络是否可用的方法
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // Looks up the connectivity service through the application context. With no active
        // network, activeNetworkInfo is null and the method returns false.
        val mConnectivityManager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager.activeNetworkInfo
        return mNetworkInfo != null && mNetworkInfo.isAvailable
    }

    /**
     * 下载apk文件并安装
     *
     * @param url           下载地址
     * @param updateData    升级信息
     */

    @SuppressLint("CheckResult")
    fun downloadAndInstallAPK(context: Context, url: String, updateData: ApkUpdateData, showTip: Boolean) {
        // Only a strictly higher server version starts the update. With versionNum 12 against an
        // installed 11 the dialog opens, while 11 against 11 falls to the else branch.
        if (updateData.versionNum > Utils.getVersionCode(context)) {
            // A null content shows as empty text, and the update counts as compulsory only when
            // the compulsory field is exactly "1".
            val updateDialog = DialogFactory.createUpdateDialog(context, updateData.versionName, updateData.size, updateData.content ?: "", updateData.compulsory == "1") {
                val downloadDialog = DialogFactory.createDownloadDialog(context)
                downloadDialog.show()
                RxHttp.get(url)
                    .asDownload(getApkFile(), Consumer<Progress<String>> { progress ->
                        val progressInt = progress.progress //获取进度整数
                        // A progress of -1 is skipped, so the bar and label keep their last
                        // values; any other value, such as 42, shows as "42/100".
                        if (progressInt != -1) {
                            downloadDialog.findViewById<ProgressBar>(R.id.pb_dd_download)?.progress = progressInt
                            downloadDialog.findViewById<TextView>(R.id.tv_dd_progress)?.text = "$progressInt/100"
                        }
                    }, AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<String> {
                        override fun accept(s: String) {
                            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show()
                            Log.e("file", "Filr=" + s)
                            downloadDialog.dismiss()
                            // The install reads from getApkFile() again rather than from s, so it
                            // relies on the download having written to that same path.
                            Utils.installAPK(context, File(getApkFile()))
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            // On failure only the dialog is closed, and nothing is installed.
                            Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            downloadDialog.dismiss()

                        }
                    })
            }
            updateDialog.show()
        } else {
            if (showTip) {
                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 获得apk文件所在路径
     * It is in the app's own cache folder, where no other app can replace it before the install.
     */
    internal fun getApkFile(): String {
        // The file name is fixed, so each download overwrites the previous APK at the same path.
        return App.instance().cacheDir.absolutePath + "/ggbang.apk"
    }

}
