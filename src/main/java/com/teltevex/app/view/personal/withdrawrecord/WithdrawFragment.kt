/*
 * Collects a withdrawal request: onCreate copies the user's name, WeChat and Alipay accounts and
 * two balances from the arguments Bundle, and initView uses them to label the balance options and
 * to pre-fill and lock fields. Changing the payout option swaps the account field between the
 * stored accounts. Submit checks the amount and the name and account fields, shows a loading
 * dialog and calls paymentViewModel.withdraw. The observers report the view model's errors as
 * toasts and close the activity on success.
 */
package com.teltevex.app.view.personal.withdrawrecord

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.payment.PaymentViewModel

class WithdrawFragment : BasicFragment(R.layout.fragment_withdraw) {
    companion object {

        const val KEY_REAL_NAME = "realName"
        const val KEY_WECHAT_ACCOUNT = "wechatAccount"
        const val KEY_ALIPAY_ACCOUNT= "alipayAccount"
        const val KEY_CASH = "cash"
        const val KEY_TOPUP_BALANCE = "topupBalance"

        /**
         * Args should hold the KEY_ constants below; a missing string key leaves its field null,
         * and a missing balance reads as 0.0.
         */
        fun newInstance(args: Bundle): WithdrawFragment {
            val f = WithdrawFragment()
            f.arguments = args
            return f
        }
    }

    /**
     * The view model is scoped to this fragment and built by the factory from InjectorUtils.
     */
    private val paymentViewModel by viewModels<PaymentViewModel> {
        InjectorUtils.providePaymentViewModelFactory()
    }

    private var realName:String? = null
    private var wechatAccount:String? = null
    private var alipayAccount:String? = null
    /**
     * Both balances stay 0.00 when no arguments are given, so the labels then show zero.
     */
    private var cashBalance = 0.00
    private var topupBalance = 0.00

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            realName = it.getString(KEY_REAL_NAME)
            wechatAccount = it.getString(KEY_WECHAT_ACCOUNT)
            alipayAccount = it.getString(KEY_ALIPAY_ACCOUNT)
            cashBalance = it.getDouble(KEY_CASH)
            topupBalance = it.getDouble(KEY_TOPUP_BALANCE)
        }
    }


    override fun initView() {
        super.initView()
        root.findViewById<RadioButton>(R.id.rb_fw_cash).text = "现金余额 可提（${Utils.formatMoney(cashBalance)}元）"
        root.findViewById<RadioButton>(R.id.rb_fw_topup).text = "充值余额 可提（${Utils.formatMoney(topupBalance)}元）"
        // A known real name is filled in and disabled so it cannot be edited; a null or empty one
        // leaves the field open for typing.
        if (!realName.isNullOrEmpty()){
            root.findViewById<AppCompatEditText>(R.id.et_fw_realName).setText(realName)
            root.findViewById<AppCompatEditText>(R.id.et_fw_realName).isEnabled = false
        }
        // The account field starts with the WeChat account whichever payout option the layout
        // checks; only a later change of option replaces it.
        if ( !wechatAccount.isNullOrEmpty()){
            root.findViewById<AppCompatEditText>(R.id.et_fw_account).setText(wechatAccount)
            root.findViewById<AppCompatEditText>(R.id.et_fw_account).isEnabled = false
        }
    }

    override fun initObserve() {
        super.initObserve()
        paymentViewModel.errorMsg.observe(this, Observer { msg ->
            if (!msg.isNullOrEmpty()){
                Toast.makeText(requireContext(),msg,Toast.LENGTH_SHORT).show()
            }
        })
        // Only true finishes the hosting activity and closes the form; false is ignored.
        paymentViewModel.withdrawSuccess.observe(this, Observer {
            if (it){
                requireActivity().finish()
            }
        })
    }


    override fun initListener() {
        super.initListener()
        root.findViewById<RadioGroup>(R.id.rg_fw_receiveType)
                .setOnCheckedChangeListener { _, optionId ->
                    when (optionId) {
                        R.id.rb_fw_alipay -> {
                            if (alipayAccount.isNullOrEmpty()) {
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).setText("")
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).isEnabled = true
                            } else {
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).setText(alipayAccount)
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).isEnabled = false
                            }
                        }
                        R.id.rb_fw_wechat -> {
                            if (wechatAccount.isNullOrEmpty()) {
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).setText("")
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).isEnabled = true
                            } else {
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).setText(wechatAccount)
                                root.findViewById<AppCompatEditText>(R.id.et_fw_account).isEnabled = false
                            }
                        }
                    }
                }
        root.findViewById<MaterialButton>(R.id.btn_fw_submit)
                .setOnClickListener {
                    // Fund type is "0" for cash and "1" for top-up; if neither is checked an empty
                    // string is sent.
                    val fundType = when (root.findViewById<RadioGroup>(R.id.rg_fw_types).checkedRadioButtonId) {
                        R.id.rb_fw_cash -> "0"
                        R.id.rb_fw_topup -> "1"
                        else -> ""
                    }
                    // Trimmed, so " 5 " is sent as "5".
                    val withdrawValue = root.findViewById<AppCompatEditText>(R.id.et_fw_withdrawValue).text.toString().trim()
                    // Receive type is "0" for WeChat and "1" for Alipay, or empty if neither is
                    // checked.
                    val receiveType = when(root.findViewById<RadioGroup>(R.id.rg_fw_receiveType).checkedRadioButtonId){
                        R.id.rb_fw_wechat -> "0"
                        R.id.rb_fw_alipay -> "1"
                        else -> ""
                    }
                    if (withdrawValue.isEmpty()){
                        Toast.makeText(requireContext(),"提现金额不能为空",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else if ((withdrawValue.toDoubleOrNull() ?: 0.0) < 2){
                        Toast.makeText(requireContext(),"提现金额不能少于2元",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Read from the fields, not the stored values, so typed entries are used; this
                    // local shadows the field of the same name.
                    val realName = root.findViewById<AppCompatEditText>(R.id.et_fw_realName).text.toString().trim()
                    val account = root.findViewById<AppCompatEditText>(R.id.et_fw_account).text.toString().trim()
                    if (realName.isEmpty()){
                        Toast.makeText(requireContext(),"请填写真实姓名",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if (account.isEmpty()){
                        Toast.makeText(requireContext(),"请填写收款账号",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    val loadingDialog = LoadingDialog.instance()
                    loadingDialog.show(requireContext())
                    // The amount goes on as the trimmed text, not as a parsed number.
                    paymentViewModel.withdraw(fundType, withdrawValue, receiveType, realName,account)
                }
    }

}
