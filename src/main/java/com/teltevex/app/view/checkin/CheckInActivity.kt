/*
 * Runs the check-in screen. It refreshes today's and yesterday's statistics on every resume, shows
 * them through LiveData observers, and sends the main button to either signing or a paid check-in.
 * The button shows a loading dialog, asks the view model whether the action is allowed, and the
 * canSign or canCheckIn observer closes that dialog and goes on. Signing happens straight away,
 * while a check-in first asks for a pay type in a dialog.
 */
package com.teltevex.app.view.checkin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.promotion.PromotionActivity
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.checkin.CheckInViewModel
import kotlinx.android.synthetic.main.activity_check_in.*

class CheckInActivity : AppCompatActivity() {

    // Created lazily on first use through the factory, and kept by the activity's ViewModelStore
    // across configuration changes.
    private val checkInViewModel: CheckInViewModel by viewModels {
        InjectorUtils.provideCheckInViewModelFactory()
    }
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(this)
    }

    private fun initObserve() {
        // 0: not checked in (tag hidden), 2: failed, anything else: success tag shown
        checkInViewModel.todayCheckInState.observe(this, Observer {
            // A state of 0 still sets the success image, but the view is hidden, so nothing shows.
            val (ifShowTag, resId) = when (it) {
                CheckInViewModel.STATE_HIDE -> false to R.mipmap.icon_tag_success
                CheckInViewModel.STATE_FAILURE -> true to R.mipmap.icon_tag_failed
                else -> true to R.mipmap.icon_tag_success
            }
            iv_aci_tag.visibility = if (ifShowTag) View.VISIBLE else View.GONE
            iv_aci_tag.setImageResource(resId)
        })

        checkInViewModel.todayCheckInStatistics.observe(this, Observer {
            // Only the money total is formatted; clockNum is displayed as the raw string from the
            // statistics.
            tv_aci_total.text = Utils.formatMoney(it.money) + "元"
            tv_aci_state2.text = it.clockNum
        })

        checkInViewModel.yesterdayCheckInStatistics.observe(this, Observer {
            // Both counts must be integer strings, because toInt throws otherwise; with clockNum
            // "10" and signNum "7", the failed count is 3.
            val fail = it.clockNum.toInt() - it.signNum.toInt()
            tv_aci_statusDetail.text = it.signNum + "人成功|" + fail + "人失败"
        })

        checkInViewModel.canSign.observe(this, Observer {
            // Closes the loading dialog opened by the check-in button click before acting on the
            // answer.
            LoadingDialog.instance().dismiss()
            if (it)
                checkInViewModel.sign(this)
        })

        checkInViewModel.canCheckIn.observe(this, Observer {
            LoadingDialog.instance().dismiss()
            if (it) {
                // The pay type picked in the dialog is handed to checkIn, so the check-in only
                // starts after a choice is made.
                val dialog = DialogFactory.createCheckInPayDialog(this) { payType ->
                    checkInViewModel.checkIn(this,payType)
                }
                dialog.show()
            }else{
                Toast.makeText(this, "今天已经不能再打卡，请明天再试", Toast.LENGTH_SHORT).show()
            }
        })

        checkInViewModel.errMsg.observe(this, Observer {
            // Skips null or empty messages, so clearing errMsg produces no toast.
            if (!it.isNullOrEmpty()){
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        userViewModel.user().observe(this, Observer {
            // The url stays null when there is no user or headPic, and Glide is still called with
            // that null.
            val url: String? = it?.headPic?.let { headPic -> API.getPicUrl(headPic) }
            GlideApp.with(this)
                .asBitmap()
                .load(url)
                .into(GlideCircleImageTarget(this, this.iv_aci_avatar))
        })

    }

    override fun onResume() {
        super.onResume()
        // Called on every resume rather than once in onCreate, so the figures update when the user
        // comes back from another screen.
        checkInViewModel.getTodayCheckInStatistic()
        checkInViewModel.getYesterdayStatistic()
        checkInViewModel.getLatestCheckInReport()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setTransparentStatusBar(window, resources)
        setContentView(R.layout.activity_check_in)
        initView()
        initListener()
        // Observers are registered after setContentView and initView, because their callbacks
        // write to the synthetic views.
        initObserve()

    }

    private fun initView() {
        // The label is set only once here, so it reflects the sign-time window at creation and is
        // not updated later.
        if (checkInViewModel.isSignTime()) {
            tv_aci_checkIn.text = "立即签到"
        }
    }

    private fun initListener() {

        tv_aci_rule.setOnClickListener {
            val strRes = getString(R.string.checkin_rule)
            DialogFactory.createCheckInDialog(this, "规则说明", strRes, "", null)
                .show()
        }

        iv_aci_back.setOnClickListener {
            this.onBackPressed()
        }

        tv_aci_mycheck.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    this,
                    FragmentFactory.CHECK_IN_REPORT_FRAGMENT
                )
            )
        }

        tv_aci_invite.setOnClickListener {
            startActivity(Intent(this, PromotionActivity::class.java))
        }

        tv_aci_checkIn.setOnClickListener {
            LoadingDialog.instance().show(this)
            // Uses the same isSignTime check as initView, so the action matches the label whenever
            // both calls give the same answer.
            if (checkInViewModel.isSignTime()) {
                checkInViewModel.checkCanSign()
            } else {
                checkInViewModel.checkCanCheckIn()
            }

        }
    }
}
