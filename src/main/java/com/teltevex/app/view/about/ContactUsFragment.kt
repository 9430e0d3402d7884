/*
 * Static contact page fragment whose newInstance attaches the given bundle as its arguments.
 */
package com.teltevex.app.view.about

import android.os.Bundle
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

class ContactUsFragment : BasicFragment(R.layout.fragment_contact_us){
    companion object {
        fun newInstance(args: Bundle) = ContactUsFragment().apply { arguments = args }
    }

}
