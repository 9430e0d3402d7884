/*
 * Runs a phone sign-in screen that uses an image captcha and an SMS code. Loading and tapping the
 * captcha image fetch a new captcha bitmap. The get-code button sends the phone number and the
 * captcha answer. When that succeeds, a 60-second countdown keeps rewriting getSmsCodeText, which
 * the button observes and displays. The login button sends the phone number and the SMS code, and
 * a successful result replaces this activity with MainActivity.
 */
package com.teltevex.app.view.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.viewModels

import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.DeviceInfos
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.MainActivity
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel

import kotlinx.android.synthetic.main.fragment_signup.view.*

import java.util.Timer
import java.util.TimerTask

class SignupFragment : BasicFragment(R.layout.fragment_signup) {
    /**
     * Holds the active countdown; each startCountDownTimer call replaces it, and both the final
     * tick and onDestroy cancel it.
     */
    var timer: Timer? = null
    val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(this.requireContext())
    }

    companion object {
        /**
         * The args bundle is not used; every call returns a new, argument-less fragment.
         */
        fun newInstance(args: Bundle) = SignupFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceInfos.getPhoneNumberWithPermission(requireContext())
    }

    override fun initView() {
        super.initView()
        root.fs_layout.visibility = View.VISIBLE
        // Pre-fills the phone field with the number held in Configuration.phone.
        root.et_fs_phone.setText(Configuration.phone)
    }

    override fun loadData() {
        super.loadData()
        userViewModel.getVerifyCodeBitmap()
    }

    override fun initObserve() {
        super.initObserve()
        userViewModel.errorText.observe(this, {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(
                    requireContext(),
                    it,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        userViewModel.verifyCodeBitmap.observe(this, {
            // Reloads the captcha image every time the view model posts a new bitmap.
            GlideApp.with(this).load(it).into(root.iv_fs_imgValidCode)
        })

        userViewModel.getSmsCodeText.observe(this, {
            root.tv_fs_getCode.text = it
        })

        userViewModel.isGetSmsCodeOK.observe(this, {
            // Only a true value changes the button; a false value leaves it as it was, so the user
            // can try again.
            if (it) {
                startCountDownTimer()
                root.tv_fs_getCode.isClickable = false
                root.tv_fs_getCode.setTextColor(Color.parseColor("#999999"))
                // Passing color 0 makes the background transparent, so the disabled button looks
                // flat until the countdown restores its drawable.
                root.tv_fs_getCode.setBackgroundColor(0)
            }
        })

        userViewModel.isRequestOk.observe(this) {
            if (it) {
                startActivity(Intent(requireContext(), MainActivity::class.java))
                // Finishing the host activity means pressing Back from MainActivity does not
                // return to this screen.
                requireActivity().finish()
            }
        }
    }

    override fun initListener() {
        super.initListener()
        root.iv_fs_imgValidCode.setOnClickListener {
            userViewModel.getVerifyCodeBitmap()
        }

        root.tv_fs_getCode.setOnClickListener {
            val phone = root.et_fs_phone.text.toString()
            val verifyCode = root.et_fs_imgValidCode.text.toString()
            val loadingDialog: LoadingDialog = LoadingDialog.instance()
            loadingDialog.show(requireContext())
            userViewModel.getSmsCode2(phone, verifyCode, "1")
        }
        root.btn_fs_login.setOnClickListener {
            val phone = root.et_fs_phone.text.toString()
            val smsCode = root.et_fs_smsValidCode.text.toString()

            val loadingDialog: LoadingDialog = LoadingDialog.instance()
            loadingDialog.show(requireContext())

            userViewModel.loginWithSmsCode2(phone, smsCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks once the fragment is gone; while it is only hidden the countdown goes
        // on, so its final tick still makes the button usable again.
        timer?.cancel()
    }

    /**
     * Seconds left in the current countdown; startCountDownTimer resets it to 60.
     */
    var count = 60
    private fun startCountDownTimer() {
        timer = Timer()
        count = 60
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // The first tick runs at once and moves count from 60 to 59. After 60 ticks count
                // reaches 0, so the 61st tick, about 60 seconds in, resets the button instead.
                if (count > 0) {
                    count--
                    requireActivity().runOnUiThread {
                        userViewModel.getSmsCodeText.value = "${count}S后再次获取"
                    }
                } else {
                    requireActivity().runOnUiThread {
                        userViewModel.getSmsCodeText.value = "获取验证码"
                        root.tv_fs_getCode.isClickable = true
                        root.tv_fs_getCode.setTextColor(Color.WHITE)
                        root.tv_fs_getCode.setBackgroundResource(R.drawable.primary_bg_radius6)
                    }
                    // Cancelling from inside the task stops all later runs of this schedule.
                    timer?.cancel()
                }
            }
        }
        timer?.schedule(task, 0, 1000) //延时0ms后执行，1000ms执行一次
    }

}
