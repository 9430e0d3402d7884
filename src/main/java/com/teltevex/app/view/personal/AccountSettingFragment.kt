/*
 * Builds an account settings screen: a fixed list of options in a RecyclerView, with each tap
 * routed by the option's numeric id. Most options open another screen. Version check asks
 * BusinessViewModel, and the checkUpdate LiveData answer then either shows a toast or starts a
 * download and install. Log out asks for confirmation, then logs out, posts LogoutEvent over
 * EventBus and finishes the host activity. initView must run before initListener, because the
 * listener is set on the lateinit optionAdapter.
 */
package com.teltevex.app.view.personal

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.ui.AppDialog
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.data.event.LogoutEvent
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.NetWorkUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.personal.reputation.ReputationActivity
import com.teltevex.app.view.posttask.RuleInfoActivity
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.business.BusinessViewModel

import org.greenrobot.eventbus.EventBus

class AccountSettingFragment : BasicFragment(R.layout.fragment_account_setting) {

    /**
     * Fragment-scoped, and built by a factory that needs a Context; only the logout confirmation
     * uses it.
     */
    private val userViewModel by viewModels<UserViewModel> {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    /**
     * Fragment-scoped; its checkUpdate LiveData and downloadUrl together drive the version-check
     * option.
     */
    private val businessViewModel by viewModels<BusinessViewModel> {
        InjectorUtils.provideBusinessViewModelFactory()
    }

    /**
     * Assigned in initView; if initListener ran first, reading it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var optionAdapter: OptionsInfoAdapter
    private var downloadDialog: AppDialog? = null

    override fun initObserve() {
        super.initObserve()
        // Observes with the fragment itself as lifecycle owner. A null value means no newer
        // version and shows a toast; any non-null value is handed to the installer together with
        // downloadUrl.
        businessViewModel.checkUpdate.observe(this, Observer {
            if (it == null) {
                Toast.makeText(requireContext(), "已是最新版本", Toast.LENGTH_SHORT).show()
            } else {
                NetWorkUtils.downloadAndInstallAPK(
                    requireContext(),
                    businessViewModel.downloadUrl,
                    it,
                    true
                )
            }
        })
    }

    override fun initView() {
        super.initView()
        root.findViewById<RecyclerView>(R.id.rv_fas_options).layoutManager =
            LinearLayoutManager(requireContext())

        // options lives in the companion object, so every instance of this fragment gets the same
        // array.
        optionAdapter = OptionsInfoAdapter(requireContext(), options)
        root.findViewById<RecyclerView>(R.id.rv_fas_options).adapter = optionAdapter
    }

    override fun initListener() {
        super.initListener()
        optionAdapter.setListener(object :
            OnRVItemClickListener<OptionsInfoAdapter.OptionInfo>() {
            override fun onItemClick(
                v: View,
                pos: Int,
                data: OptionsInfoAdapter.OptionInfo
            ) {
                // For example, tapping the "版本检测" row delivers data.id 12, which matches
                // OPTIONS_VERSION_CHECK and calls checkUpdate(). Ids with no branch fall into the
                // empty else and do nothing.
                when (data.id) {
                    OPTIONS_REPUTATION_LEVEL -> startActivity(
                        Intent(
                            requireContext(),
                            ReputationActivity::class.java
                        )
                    )
                    OPTIONS_ABOUT_US -> {
                        startActivity(
                            FragmentFactory.createBasicActivityIntent(
                                requireContext(),
                                FragmentFactory.ABOUT_US_FRAGMENT
                            )
                        )
                    }
                    OPTIONS_VERSION_CHECK -> {
                        // Nothing is returned here; the result arrives later through the
                        // checkUpdate observer set up in initObserve.
                        businessViewModel.checkUpdate()
                    }
                    OPTIONS_PERSONAL_INFO -> {
                        startActivity(
                            FragmentFactory.createBasicActivityIntent(
                                requireContext(),
                                FragmentFactory.PERSONAL_INFO_MODIFY_FRAGMENT
                            )
                        )
                    }
                    OPTIONS_LOG_OUT -> {
                        showLogoutAlertDialog()
                    }
                    OPTIONS_USER_AGREEMENT -> {
                        // Both agreement options open the same activity and differ only in the
                        // "ruleId" extra: ID_USER here, ID_PRIVACY below.
                        val intent = Intent(requireContext(), RuleInfoActivity::class.java)
                        intent.putExtra("ruleId", RuleInfoActivity.ID_USER)
                        startActivity(intent)
                    }
                    OPTIONS_PRIVACY_POLICY -> {
                        val intent = Intent(requireContext(), RuleInfoActivity::class.java)
                        intent.putExtra("ruleId", RuleInfoActivity.ID_PRIVACY)
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * The negative button has a null listener, so cancelling only closes the dialog. Confirming
     * runs logout, then dismisses the dialog, then posts LogoutEvent, and last finishes the host
     * activity.
     */
    private fun showLogoutAlertDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage("确定要退出登录吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", DialogInterface.OnClickListener { di, _ ->
                userViewModel.logout()
                di.dismiss()
                // Posted after userViewModel.logout() has been called, so EventBus subscribers
                // receive the event once logout has been started.
                EventBus.getDefault().post(LogoutEvent())
                // Finishes the whole host activity, not just this fragment, so the settings screen
                // cannot be returned to.
                requireActivity().finish()
            })
            .create()
            .show()
    }

    companion object {
        /**
         * Distinct ids that the when in initListener matches on; two options sharing a value would
         * both run the first matching branch.
         */
        private const val OPTIONS_PERSONAL_INFO = 10
        private const val OPTIONS_REPUTATION_LEVEL = 11
        private const val OPTIONS_VERSION_CHECK = 12
        private const val OPTIONS_ABOUT_US = 13
        private const val OPTIONS_USER_AGREEMENT = 14
        private const val OPTIONS_PRIVACY_POLICY = 15
        private const val OPTIONS_CLEAR_CACHE = 16
        private const val OPTIONS_LOG_OUT = 17

        fun newInstance(args: Bundle): AccountSettingFragment {
            return AccountSettingFragment().apply {
                arguments = args
            }
        }

        /**
         * Array order is display order; each entry pairs an id with the label shown for that row.
         */
        private val options = arrayOf(
            OptionsInfoAdapter.OptionInfo(OPTIONS_PERSONAL_INFO, "个人资料"),
            OptionsInfoAdapter.OptionInfo(OPTIONS_REPUTATION_LEVEL, "信誉等级"),
            OptionsInfoAdapter.OptionInfo(OPTIONS_VERSION_CHECK, "版本检测"),
            OptionsInfoAdapter.OptionInfo(OPTIONS_ABOUT_US, "关于我们"),
            OptionsInfoAdapter.OptionInfo(OPTIONS_USER_AGREEMENT, "用户协议"),
            OptionsInfoAdapter.OptionInfo(OPTIONS_PRIVACY_POLICY, "隐私政策"),
            OptionsInfoAdapter.OptionInfo(OPTIONS_LOG_OUT, "退出登录")
        )
    }
}
