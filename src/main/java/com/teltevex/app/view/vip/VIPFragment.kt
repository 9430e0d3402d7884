/*
 * Shows a list of VIP privileges and a single action button that starts a VIP upgrade only while
 * the user is not VIP. A click shows the loading dialog and calls paymentViewModel.updateVip with
 * a callback that refreshes the user. The user observer then updates isVIP and the button text,
 * while payment errors appear as toasts.
 */
package com.teltevex.app.view.vip

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltevex.app.R
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel
import com.teltevex.app.viewmodels.payment.PaymentViewModel

class VIPFragment : BasicFragment(R.layout.fragment_vip) {
    companion object {
        fun newInstance(args: Bundle): VIPFragment {
            return VIPFragment()
        }
    }

    /**
     * False until a user emission reports aVip equal to "1", so a click before that starts an
     * upgrade.
     */
    var isVIP = false
    /**
     * Both view models are scoped to this fragment and created lazily on first access, using
     * factories from InjectorUtils.
     */
    private val paymentViewModel: PaymentViewModel by viewModels {
        InjectorUtils.providePaymentViewModelFactory()
    }
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    override fun initView() {
        super.initView()

        root.findViewById<RecyclerView>(R.id.rv_fv_privilege).layoutManager = LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_fv_privilege).adapter = VIPPrivilegeAdapter(requireContext())
    }

    override fun initListener() {
        super.initListener()
        root.findViewById<TextView>(R.id.tv_fv_btnAction).setOnClickListener {
            if (!isVIP) {
                LoadingDialog.instance().show(requireContext())
                // The lambda calls refreshUser so that the user observer below can pick up the new
                // VIP flag.
                paymentViewModel.updateVip {
                    userViewModel.refreshUser()
                }
            }
        }
    }

    override fun initObserve() {
        super.initObserve()
        paymentViewModel.errorMsg.observe(this, Observer {
            // Null or empty messages are ignored, so no blank toast is shown.
            if(!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(),it,Toast.LENGTH_SHORT).show()
            }
        })

        userViewModel.user().observe(this, Observer {
            // Only the exact string "1" counts as VIP. A null user or any other value sets isVIP
            // to false, and the button text changes only in the VIP case.
            isVIP = it?.aVip == "1"
            if(it?.aVip == "1"){
                root.findViewById<TextView>(R.id.tv_fv_btnAction).text = "已开通"
            }
        })
    }
}
