/*
 * Handles the WeChat SDK callbacks and the phone-binding screen that may follow a WeChat login.
 * onCreate passes the launching intent to App.wxApi.handleIntent, which reports back through
 * onResp. A successful auth response sends its code and state to userViewModel.wxLogin2, and any
 * other successful response counts as a share. The view model then drives the screen through
 * LiveData: the binding form appears when needed, an SMS code can be requested, and isRequestOk
 * closes the activity. A one-second Timer counts down the resend label after an SMS code is sent.
 */
package com.teltevex.app.wxapi

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.teltevex.app.App
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.SNSShare
import com.teltevex.app.view.MainActivity
import com.teltevex.app.viewmodels.account.UserViewModel

import java.util.Timer
import java.util.TimerTask

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    /**
     * One view model serves both the WeChat login and the later bind request, so the bind button
     * reads unionid from the same instance.
     */
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(this)
    }
    /**
     * Created fresh in each startCountDownTimer and cancelled in onDestroy or on the final tick.
     */
    private var timer: Timer? = null
    /**
     * Seconds left before another SMS code may be requested; reset to 60 whenever a countdown
     * starts.
     */
    private var count = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_signup)
        initView()
        initListener()
        initObserve()
        loadData()

        // Runs after the views and observers are set up, so the view-model calls made from onResp
        // reach a ready screen.
        App.wxApi.handleIntent(intent, this)

    }

    // singleTask: a later WeChat reply reaches this instance here
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        App.wxApi.handleIntent(intent, this)
    }

    private fun initObserve() {
        userViewModel.needBindingAccount.observe(this, Observer {
            // The form is hidden unless the view model reports that the account still needs
            // binding.
            findViewById<ConstraintLayout>(R.id.fs_layout).visibility = if (it) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_fs_label).text = "绑定手机号"
            if (it) userViewModel.getVerifyCodeBitmap()
        })
        userViewModel.errorText.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
        userViewModel.verifyCodeBitmap.observe(this, Observer {
            GlideApp.with(this)
                .load(it)
                .into(findViewById(R.id.iv_fs_imgValidCode))
        })
        userViewModel.getSmsCodeText.observe(this, Observer {
            findViewById<TextView>(R.id.tv_fs_getCode).text = it
        })
        // Only a true value disables and greys the button; the timer's last tick makes it
        // clickable again.
        userViewModel.isGetSmsCodeOK.observe(this, Observer {
            if (it) {
                startCountDownTimer()
                findViewById<TextView>(R.id.tv_fs_getCode).isClickable = false
                findViewById<TextView>(R.id.tv_fs_getCode).setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.tv_fs_getCode).setBackgroundColor(Color.TRANSPARENT)
            }
        })
        // Both outcomes close this activity; only true opens MainActivity first.
        userViewModel.isRequestOk.observe(this, Observer {
            if (it) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }else{
                finish()
            }
        })
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_fs_imgValidCode).setOnClickListener {
            userViewModel.getVerifyCodeBitmap()
        }

        findViewById<TextView>(R.id.tv_fs_getCode).setOnClickListener {
            val mobilePhone = findViewById<AppCompatEditText>(R.id.et_fs_phone).text.toString()
            val verifyCode = findViewById<AppCompatEditText>(R.id.et_fs_imgValidCode).text.toString()
            LoadingDialog.instance().show(this)
            // The image code typed by the user goes with the phone number, and "1" is passed as
            // given.
            userViewModel.getSmsCode2(mobilePhone, verifyCode, "1")
        }

        findViewById<MaterialButton>(R.id.btn_fs_login).setOnClickListener {
            val mobilePhone = findViewById<AppCompatEditText>(R.id.et_fs_phone).text.toString()
            val smsCode = findViewById<AppCompatEditText>(R.id.et_fs_smsValidCode).text.toString()
            LoadingDialog.instance().show(this)
            // The unionid comes from the view model, not from any field on this screen.
            userViewModel.loginWithSmsCode2(mobilePhone, smsCode, userViewModel.unionid)
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_fs_label).text = "绑定手机号"
        findViewById<MaterialButton>(R.id.btn_fs_login).text = "绑定"
        // Pre-fills the phone field with the number kept in Configuration.
        findViewById<AppCompatEditText>(R.id.et_fs_phone).setText(Configuration.phone)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        Log.e("onReq", "errStr=${resp?.errStr},errCode=${resp?.errCode}")
        val err = resp?.errCode
        // Cancel and deny show a toast and close. Any other error code matches neither branch, so
        // the screen stays open with no message.
        if (err == BaseResp.ErrCode.ERR_USER_CANCEL || err == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show()
            finish()
        } else if (err == BaseResp.ErrCode.ERR_OK) {
            // An auth response continues the WeChat login; any other successful response is a share
            if (resp is SendAuth.Resp) {
                // Both values are logged and then passed unchanged to wxLogin2, whose outcome
                // comes back through the observers.
                val code = resp.code
                val state = resp.state
                Log.e("err_ok", "code=$code,state=$state")
                LoadingDialog.instance().show(this)
                userViewModel.wxLogin2(code, state)
            } else {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show()
                // The share is reported after the toast, and the activity then closes.
                SNSShare.reportShare()
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks once the activity is gone; while it is only hidden (the user reading the
        // SMS) the countdown goes on, so its final tick still makes the button usable again.
        timer?.cancel()
    }

    private fun startCountDownTimer() {
        timer = Timer()
        count = 60
        // Ticks run on the Timer thread, so every UI change goes through runOnUiThread. With no
        // delay and a 1000 ms period, the first tick drops 60 to 59 at once. The tick that finds
        // count at 0 comes about 60 s after the start; it restores the button and cancels the
        // timer.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (count > 0) {
                    count--
                    runOnUiThread { userViewModel.getSmsCodeText.value = "${count}S后再次获取" }
                } else {
                    runOnUiThread {
                        userViewModel.getSmsCodeText.value = "获取验证码"
                        findViewById<TextView>(R.id.tv_fs_getCode).isClickable = true
                        findViewById<TextView>(R.id.tv_fs_getCode).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.tv_fs_getCode).setBackgroundResource(R.drawable.primary_bg_radius6)
                    }
                    // Cancelling inside run stops all later ticks of this timer.
                    timer?.cancel()
                }
            }
        }, 0L, 1000L)
    }

    private fun loadData() {
    }
}
