/*
 * Shows the pay-to-post layout, with no behavior beyond what BasicFragment provides.
 */
package com.teltevex.app.view.posttask

import android.os.Bundle
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

class PayToPostFragment : BasicFragment(R.layout.fragment_pay_to_post) {

    companion object {
        fun newInstance(args: Bundle) = PayToPostFragment().apply {

        }
    }
}
