/*
 * Shows the management screen for one reward task and lets its owner buy add-ons for it. The task
 * is found by an id taken from the fragment arguments. loadData asks the reward-task view model
 * for the detail, and the observer in initObserve copies the price and remaining count into fields
 * and fills the labels. The click handlers read those fields to build confirmation dialogs, show a
 * loading dialog, then call payment or reward-task view model methods with rewardId. Message
 * streams from both view models become toasts, and the share popup sends the cached promotion link
 * to social targets.
 */
package com.teltevex.app.view.personal.reward

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.teltevex.app.R
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.SNSShare
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.payment.PaymentViewModel
import com.teltevex.app.viewmodels.task.RewardTaskViewModel
import kotlinx.android.synthetic.main.fragment_reward_manage.view.*
import kotlinx.android.synthetic.main.popup_share.view.*

class RewardManageFragment : BasicFragment(R.layout.fragment_reward_manage) {

    // Set in onCreate from the arguments; every request below sends this value as is.
    var rewardId: String = ""
    private lateinit var sharePopupWindow: PopupWindow
    // Filled only when the observed promotion link carries a non-null link; shares made earlier
    // send the initial value.
    private var promotionLink = ""
    // Cached from the latest observed reward task so the dialogs can quote totals without another
    // request; zero until the first detail arrives.
    var remainNum: Int = 0
    var price: Double = 0.0

    companion object {
        const val KEY_REWARD_ID = "rewardId"
        /**
         * Callers put the id under KEY_REWARD_ID in the bundle so onCreate can read it.
         */
        fun newInstance(args: Bundle) = RewardManageFragment().apply {
            arguments = args
        }
    }

    private val rewardTaskViewModel: RewardTaskViewModel by viewModels {
        InjectorUtils.provideRewardTaskViewModelFactory()
    }

    private val paymentViewModel: PaymentViewModel by viewModels {
        InjectorUtils.providePaymentViewModelFactory()
    }

    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key or null value becomes an empty id instead of throwing.
            rewardId = it.getString(KEY_REWARD_ID) ?: ""
        }
    }

    override fun initObserve() {
        super.initObserve()
        // Runs on each new detail, including the one requested by loadData, and refreshes both the
        // labels and the cached price and remainNum.
        rewardTaskViewModel.rewardTask.observe(this) {
            root.apply {
                price = it.price
                remainNum = it.surplusNum
                tv_frm_title.text = it.title
                tv_frm_brief1.text = it.name
                tv_frm_brief2.text = it.content
                tv_frm_passedCount.text = it.offCount
                tv_frm_processCount.text = it.underwayCount
                tv_frm_failureCount.text = it.failedCount
                btn_frm_addRemain.text = "剩余（${it.surplusNum}个）"
                // The Int count times the Double price gives a Double; for example, 20 remaining
                // at 1.5 gives 30.0 before formatting.
                btn_frm_addReward.text = "金额（${Utils.formatMoney(it.surplusNum * it.price)}元）"
            }
        }
        paymentViewModel.errorMsg.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                .show()
        }
        rewardTaskViewModel.toastMsg.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                .show()
        }
        // A null value triggers a refresh, which is expected to emit again through this same
        // observer and then fill promotionLink.
        userViewModel.promotionLink().observe(this) {
            if (it == null) {
                userViewModel.refreshPromotionLink()
            } else {
                it.link?.let { link -> promotionLink = link }
            }
        }
    }

    override fun initListener() {
        root.apply {
            // This dialog asks for no input, so its value is ignored and only rewardId is sent.
            iv_frm_recommendAction.setOnClickListener {
                DialogFactory.createRewardCommDialog(
                    requireContext(),
                    "首页推荐",
                    "价格:10元/次（VIP:5元/次）",
                    "首页推荐：及时更新，下拉刷新可查看",
                    "",
                    onOK = {

                        val dialog = LoadingDialog.instance()
                        dialog.show(requireContext())
                        paymentViewModel.buyRecommendService(rewardId)
                    }).show()
            }
            // Text that does not parse as an integer counts as 0, so it toasts like any count
            // under 5. For example, "4" or "abc" stop here, while "8" at price 2.0 quotes 16.0.
            btn_frm_addRemain.setOnClickListener {
                DialogFactory.createRewardCommDialog(
                    requireContext(),
                    "增加数量",
                    "悬赏单价:${price}元",
                    "",
                    "增加悬赏数量(5个起)",
                    onOK = { valueStr ->
                        if ((valueStr.toIntOrNull() ?: 0) < 5) {
                            Toast.makeText(requireContext(), "增加数量最少5个", Toast.LENGTH_SHORT).show()
                        } else {
                            // valueStr.toInt() cannot throw here because toIntOrNull already
                            // parsed it; the count is passed on as the original string.
                            DialogFactory.createAlertDialog(
                                requireContext(),
                                "增加数量为${valueStr}个,需要支付${Utils.formatMoney(valueStr.toInt()*price)}元(不含手续费)",
                                onOK = {
                                    val dialog = LoadingDialog.instance()
                                    dialog.show(requireContext())
                                    rewardTaskViewModel.addMyRewardQuota(rewardId, valueStr)
                                }).show()
                        }
                    }).show()
            }

            // Any text that parses as a Double passes. The quoted payment is the increment times
            // remainNum, so adding 0.5 with 20 remaining gives 10.0.
            btn_frm_addReward.setOnClickListener {
                DialogFactory.createRewardCommDialog(
                    requireContext(),
                    "增加单价",
                    "剩余数量:${remainNum}个",
                    "",
                    "增加单价",
                    onOK = { valueStr ->
                        if (valueStr.toDoubleOrNull() == null) {
                            Toast.makeText(requireContext(), "请输入增加的单价", Toast.LENGTH_SHORT).show()
                        } else DialogFactory.createAlertDialog(
                            requireContext(),
                            "增加的单价为${valueStr}元,需要支付${Utils.formatMoney(valueStr.toDouble()*remainNum.toDouble())}元(不含手续费)",
                            onOK = {
                                val dialog = LoadingDialog.instance()
                                dialog.show(requireContext())
                                rewardTaskViewModel.addMyRewardPrice(rewardId, valueStr)

                            }).show()

                    }).show()

            }
            iv_frm_shareAction.setOnClickListener {
                showSharePopup()
            }
            iv_frm_redpackAction.setOnClickListener {
                // The red-pack dialog receives remainNum, and its callback supplies price and
                // quota. The quoted amount is that price alone, converted to Double, not
                // multiplied by quota.
                DialogFactory.createRedPackDialog(requireContext(), remainNum) { price, quota ->
                    DialogFactory.createAlertDialog(
                        requireContext(),
                        "红包数量为${quota}个,需要支付${Utils.formatMoney(price.toDouble())}元(不含手续费)",
                        onOK = {
                            val dialog = LoadingDialog.instance()
                            dialog.show(requireContext())
                            paymentViewModel.buyRedPackService(rewardId, price, quota)

                        }).show()

                }.show()
            }
            // Like the recommend action, this takes no input and sends only rewardId.
            iv_frm_browseAction.setOnClickListener {
                DialogFactory.createRewardCommDialog(
                    requireContext(),
                    "浏览曝光",
                    "价钱数量：10元/500次浏览",
                    "",
                    "",
                    onOK = {
                        val dialog = LoadingDialog.instance()
                        dialog.show(requireContext())
                        paymentViewModel.buyBrowseService(rewardId)
                    }).show()
            }
            iv_frm_dataAction.setOnClickListener {

            }
            iv_frm_guranteeAction.setOnClickListener {

            }
        }
    }

    // Starts the detail request that feeds the rewardTask observer, with the loading dialog shown
    // first.
    override fun loadData() {
        super.loadData()
        val dialog = LoadingDialog.instance()
        dialog.show(requireContext())
        rewardTaskViewModel.getRewardDetail(rewardId)
    }

    // 显示分享弹窗
    private fun showSharePopup() {

        val contentView =
            LayoutInflater.from(requireContext()).inflate(R.layout.popup_share, null, false)
        // A new window is built on each call and stored in the field, so the handlers below
        // dismiss the one just shown.
        sharePopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        contentView.apply {
            tv_ps_cancel.setOnClickListener { sharePopupWindow.dismiss() }
            iv_ps_wechat.setOnClickListener {
                val title = resources.getString(R.string.app_name)
                val description = resources.getString(R.string.description)
                // Both WeChat targets share the same link and description; they differ only in the
                // title and in the final integer passed to shareLinkToWX.
                SNSShare.shareLinkToWX(requireContext(), title, description, promotionLink, 0)
                sharePopupWindow.dismiss()
            }
            iv_ps_friendClub.setOnClickListener {
                val description = resources.getString(R.string.description)
                SNSShare.shareLinkToWX(
                    requireContext(),
                    "GG帮-线上兼职平台",
                    description,
                    promotionLink,
                    1
                )
                sharePopupWindow.dismiss()
            }
            iv_ps_qq.setOnClickListener {
                val title = resources.getString(R.string.app_name)
                val description = resources.getString(R.string.description)
                // The QQ targets take the activity rather than a context.
                SNSShare.shareToQQ(requireActivity(), title, description, promotionLink)
                sharePopupWindow.dismiss()
            }
            iv_ps_qzone.setOnClickListener {
                val title = resources.getString(R.string.app_name)
                SNSShare.shareToQZone(requireActivity(), title, promotionLink)
                sharePopupWindow.dismiss()
            }
        }
        // The listener is set before the window is dimmed, so every dismissal, from a share target
        // or cancel alike, restores full opacity.
        sharePopupWindow.setOnDismissListener {
            requireActivity().window.attributes = requireActivity().window.attributes.apply {
                alpha = 1f
            }
        }
        // Dims the whole activity window behind the popup while it stays open.
        requireActivity().window.attributes = requireActivity().window.attributes.apply {
            alpha = 0.4f
        }
        // Anchored to the fragment root at the bottom with no offset.
        sharePopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0)
    }
}
