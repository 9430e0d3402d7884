/*
 * Shows the user's balances and opens the withdraw, top-up and transaction screens. The user
 * observer fills the balance labels and caches the user. The withdraw button copies that cached
 * user into the bundle it launches with. The top-up button opens a dialog whose callback starts a
 * payment through the payment view model. The pay result observer then closes the dialog and asks
 * the user view model to reload, which runs the user observer again and refreshes the labels.
 */
package com.teltevex.app.view.personal.assets

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.data.User
import com.teltevex.app.model.PayResult
import com.teltevex.app.ui.AppDialog
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.payment.PaymentViewModel

class MyAssetsFragment : BasicFragment(R.layout.fragment_my_assets) {
    companion object {
        fun newInstance(args: Bundle) = MyAssetsFragment()
    }

    /**
     * The factory needs a context via requireContext(), so this delegate may only be read once the
     * fragment is attached.
     */
    private val userViewModel: UserViewModel by viewModels { InjectorUtils.provideUserViewModelFactory(requireContext()) }
    internal val paymentViewModel: PaymentViewModel by viewModels { InjectorUtils.providePaymentViewModelFactory() }
    /**
     * Keeps the most recent top-up dialog so the pay result observer can dismiss it; each tap on
     * the top-up button replaces it with a new one.
     */
    var paymentDialog: AppDialog? = null

    /**
     * Stays null until the user observer first emits, and is read by the withdraw button.
     */
    private var user: User? = null

    override fun initView() {
        super.initView()

        val actionBar = root.findViewById<View>(R.id.fma_actionBar)
        val tv_pab_title = actionBar.findViewById<TextView>(R.id.tv_pab_title)
        tv_pab_title.text = "我的资产"
    }

    override fun initListener() {
        super.initListener()

        val actionBar = root.findViewById<View>(R.id.fma_actionBar)
        val iv_pab_back = actionBar.findViewById<ImageView>(R.id.iv_pab_back)
        iv_pab_back.setOnClickListener {
            requireActivity().onBackPressed()
        }

        val btn_fma_withdraw = root.findViewById<MaterialButton>(R.id.btn_fma_withdraw)
        btn_fma_withdraw.setOnClickListener {
            val bundle = Bundle()
            // If no user has arrived yet, the withdraw screen is still started, but with an empty
            // bundle.
            user?.let {
                bundle.putString("realName", it.realName)
                bundle.putString("wechatAccount", null)
                bundle.putString("alipayAccount", it.zfbNum)
                // Missing balances are sent as 0.0, so the withdraw screen always receives both
                // amounts when a user is present.
                bundle.putDouble("cash", it.cashBalance ?: 0.0)
                bundle.putDouble("topupBalance", it.topupBalance ?: 0.0)
            }
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.WITHDRAW_FRAGMENT,
                    bundle
                )
            )
        }
        val btn_fma_topup = root.findViewById<MaterialButton>(R.id.btn_fma_topup)
        btn_fma_topup.setOnClickListener {
            // The dialog's callback passes the chosen amount and the host activity to the payment
            // call; a new dialog is built on every tap.
            paymentDialog =
                DialogFactory.createTopUpDialog(requireContext()) { amount, code ->
                    paymentViewModel.topUpBalance(amount, requireActivity())
                }
            paymentDialog?.show()
        }
        val tv_fma_transaction = root.findViewById<TextView>(R.id.tv_fma_transaction)
        tv_fma_transaction.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.TRANSACTION_FRAGMENT
                )
            )
        }
    }

    override fun initObserve() {
        super.initObserve()

        // Observed with the fragment as lifecycle owner; a null user shows zeros in every label.
        userViewModel.user().observe(this) {
            this.user = it
            root.findViewById<TextView>(R.id.tv_fma_cash).text =
                "${Utils.formatMoney(it?.cashBalance ?: 0.0)}元"
            root.findViewById<TextView>(R.id.tv_fma_topup).text =
                "${Utils.formatMoney(it?.topupBalance ?: 0.0)}元"
            root.findViewById<TextView>(R.id.tv_fma_credit).text =
                "${it?.creditPoints ?: 0}点"
            root.findViewById<TextView>(R.id.tv_fma_frozen).text =
                "${Utils.formatMoney(it?.frozenCapital ?: 0.0)}元"
            // The total adds cash, top-up and frozen amounts and leaves out credit points, with a
            // null field counting as 0; for example 10.5 + 20.0 + 5.0 shows 35.5.
            val totalAssets = (it?.cashBalance ?: 0.0) +
                    (it?.topupBalance ?: 0.0) +
                    (it?.frozenCapital ?: 0.0)
            root.findViewById<TextView>(R.id.tv_fma_totalAssets).text =
                "${Utils.formatMoney(totalAssets)}元"
        }

        paymentViewModel.payResult.observe(this, Observer<PayResult> {
            // Only the status "9000" takes the success path. Any other status shows the result's
            // memo as a toast and leaves the dialog open without refreshing the user.
            if (it.resultStatus == "9000") {
                Log.e("payResult", "success:$it")
                Toast.makeText(requireContext(), "充值成功", Toast.LENGTH_SHORT).show()
                paymentDialog?.dismiss()
                userViewModel.refreshUser() // refresh user info
            } else {
                Log.e("payResult", "failed:$it")
                Toast.makeText(requireContext(), it.memo, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
