/*
 * Login screen offering two sign-in paths, both gated on the agreement checkbox. The login button
 * opens the basic activity that FragmentFactory builds for 121 and closes this screen. The WeChat
 * icon sends an OpenSDK auth request through App.wxApi once it confirms the client is installed.
 * Two text links open RuleInfoActivity with a rule id. Back always leads to MainActivity, and
 * initView and initObserver run in onCreate as empty hooks.
 */
package com.teltevex.app.view.account

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.teltevex.app.App
import com.teltevex.app.R
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.posttask.RuleInfoActivity
import com.teltevex.app.viewmodels.account.UserViewModel

class LoginActivity : AppCompatActivity() {

    /**
     * Created lazily with the factory from InjectorUtils, on first access rather than at
     * construction.
     */
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setTransparentStatusBar(window, resources)
        setContentView(R.layout.activity_login2)
        initView()
        initListener()
        initObserver()
    }

    override fun onBackPressed() {
        // Starts MainActivity explicitly instead of popping the stack, so Back leads there
        // whichever screen launched login.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun initListener() {

        findViewById<TextView>(R.id.tv_al2_userRule).setOnClickListener {
            val intent = Intent(this, RuleInfoActivity::class.java)
            // RuleInfoActivity gets the rule to display through the "ruleId" extra; the user
            // agreement link passes 274, the privacy link 273.
            intent.putExtra("ruleId", RuleInfoActivity.ID_USER)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_al2_privacyRule).setOnClickListener {
            val intent = Intent(this, RuleInfoActivity::class.java)
            intent.putExtra("ruleId", RuleInfoActivity.ID_PRIVACY)
            startActivity(intent)
        }

        findViewById<MaterialButton>(R.id.btn_al_login).setOnClickListener {
            // The checkbox is read at click time, so ticking it after an earlier refusal toast
            // lets the next tap through.
            if (findViewById<CheckBox>(R.id.cb_al2_agree).isChecked) {
                startActivity(
                    FragmentFactory.createBasicActivityIntent(
                        this,
                        FragmentFactory.SIGNUP_FRAGMENT
                    )
                )
                // Closing login means Back from the next screen does not come back here.
                finish()
            } else {
                Toast.makeText(this, "请先阅读并同意《用户协议》与《隐私政策》", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(R.id.iv_al_wechatLogin).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cb_al2_agree).isChecked) {
                // Checked first so a missing client yields a toast instead of an auth request.
                if (!App.wxApi.isWXAppInstalled) {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
                } else {
                    val req = SendAuth.Req()
                    // The state string is returned in the WeChat auth response, so it can be
                    // matched there.
                    req.scope = "snsapi_userinfo"
                    req.state = "ggbang_wx_login"
                    // sendReq only hands the request to the WeChat client; this screen stays open
                    // and handles no response here.
                    App.wxApi.sendReq(req)
                }

            } else {
                Toast.makeText(this, "请先阅读并同意《用户协议》与《隐私政策》", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initObserver() {}
    private fun initView() {}
}
