/*
 * Sets up the process-wide application object: multidex in attachBaseContext, then in onCreate the
 * shared instance, stored settings, logging, the WeChat and Tencent handles, statistics tagged
 * with the install channel, and Xiaomi push. The instance and both SDK handles live in the
 * companion, so other code can reach them once onCreate has run. Push registration happens only in
 * the main process, which shouldInit picks out.
 */
package com.teltevex.app

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Process
import android.util.Log

import androidx.multidex.MultiDex

import cn.shuzilm.core.Main

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService
import com.tencent.tauth.Tencent
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.MiPushClient
import com.teltevex.app.utilities.Utils

import kotlin.properties.Delegates

class App : Application() {

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load for
     * everything that follows.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so instance() works for code called later in this method.
        instance = this
        val mContext = this
        Main.init(mContext)
        // Loads saved login and consent state into Configuration before the SDK setup below.
        Configuration.init()
        Logger.addLogAdapter(AndroidLogAdapter())
        regToWx()
        regToTencent()
        StatConfig.setDebugEnable(false)
        StatService.registerActivityLifecycleCallbacks(this)
        // The channel name is passed to StatConfig so statistics carry the install channel.
        val channel = Utils.getChannelName(applicationContext)
        Log.e("channel", channel)
        StatConfig.setInstallChannel(applicationContext, channel)
        // onCreate runs in every process of the app, so push registration is limited to the main
        // process.
        if (shouldInit()) {
            MiPushClient.registerPush(mContext, Configuration.XM_APP_ID, Configuration.XM_APP_KEY)
        }
        // Routes the push SDK's log output to Logcat under the tag "content"; setTag is ignored,
        // so the SDK's own tag never appears.
        com.xiaomi.mipush.sdk.Logger.setLogger(mContext, object : LoggerInterface {

            override fun setTag(tag: String) {
                // ignore
            }

            override fun log(content: String, t: Throwable) {
                Log.d("content", content, t)
            }

            override fun log(content: String) {
                Log.d("content", content)
            }

        })
    }

    private fun regToTencent() {
        tencentApi = Tencent.createInstance(Configuration.TC_APP_ID, applicationContext)
    }

    /**
     * Assigns the companion's wxApi before any registration, so the receiver below always finds it
     * set.
     */
    private fun regToWx() {
        wxApi = WXAPIFactory.createWXAPI(this, Configuration.WX_APP_ID, false)
        wxApi.registerApp(Configuration.WX_APP_ID)
        // Registers the app again each time the refresh broadcast arrives, in addition to the
        // registration above.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // 将该app注册到微信
                wxApi.registerApp(Configuration.WX_APP_ID)
            }
        }
        val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        // The broadcast comes from WeChat, so from Android 13 on the receiver must say it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Returns true only if a running process has this process's pid and the main process name; in
     * a secondary process the name differs, no entry matches and it returns false.
     */
    private fun shouldInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = applicationInfo.processName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Backed by Delegates.notNull, so reading it before onCreate assigns it throws
         * IllegalStateException.
         */
        private var instance: App by Delegates.notNull()

        fun instance(): App {
            return App.instance
        }

        /**
         * Both are assigned in onCreate; reading either earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var wxApi: IWXAPI
        lateinit var tencentApi: Tencent
    }

}
