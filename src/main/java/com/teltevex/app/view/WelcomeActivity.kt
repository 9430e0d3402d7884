/*
 * Launch screen that gates entry on the policy dialog. Refusing finishes the activity; agreeing
 * sets the flag in memory and in SPUtils, then requests permissions, and either permission outcome
 * calls start(0). When the policy was already agreed, start runs after 2000 ms. start posts one
 * delayed task that opens GuideActivity or MainActivity depending on Configuration.needGuide, then
 * finishes this screen.
 */
package com.teltevex.app.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.SPUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.guide.GuideActivity

/**
 * 启动页
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setTransparentStatusBar(window, resources)
        setContentView(R.layout.activity_welcome)
        if (!Configuration.policyAgree) {
            DialogFactory.createPolicyDialog(
                this,
                {
                    // 拒绝
                    finish()
                },
                {
                    // 同意
                    Configuration.policyAgree = true
                    // Persisted under the "policyAgree" key; the in-memory flag is set on the line
                    // above so the current run sees it at once.
                    SPUtils.put("policyAgree", true)
                    requestPermission()
                }).apply {
                    show()
                }
        } else {
            // Returning users see the splash for 2000 ms, while first-time users go on as soon as
            // the permission request completes.
            start(2000L)
        }
    }

    fun start(delay: Long) {


        // Handler() with no argument binds to the looper of the calling thread, so the delayed
        // task runs on that thread.
        Handler().postDelayed({
            // A user who left the splash (Back) is not taken on to the next screen
            if (isFinishing) return@postDelayed
            if (Configuration.needGuide) {
                startActivity(Intent(this, GuideActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            // Finishing here keeps the splash out of the back stack, so Back from the next screen
            // does not return to it.
            finish()
        }, delay)

    }

    private fun requestPermission() {
        // PermissionUtils gets this request code, and onRequestPermissionsResult below passes the
        // system's answer back to it so the listener can fire.
        PermissionUtils.requestPermissions(
            this,
            PermissionUtils.REQUEST_BATCH_PERMISSIONS,
            arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            object : PermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    // Entry does not depend on the permissions: granted and denied both proceed
                    // with no delay.
                    start(0)
                }

                override fun onPermissionDenied() {
                    start(0)

                }
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarding to PermissionUtils is what triggers onPermissionGranted or onPermissionDenied
        // above.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
