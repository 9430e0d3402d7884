/*
 * Shows the title and content string resources of one Help.DATA entry, chosen by an index passed
 * in the fragment arguments under KEY_HELP_INDEX; newInstance attaches that bundle to a new
 * fragment.
 */
package com.teltevex.app.view.help

import android.os.Bundle
import android.widget.TextView
import com.teltevex.app.R
import com.teltevex.app.data.Help
import com.teltevex.app.view.comm.BasicFragment

class HelpDetailFragment : BasicFragment(R.layout.fragment_help_detail) {

    private var helpIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments, or no such key in them, the index is 0, so the first entry is
            // shown.
            helpIndex = it.getInt(KEY_HELP_INDEX)
        }
    }

    override fun initView() {
        super.initView()
        val item = Help.DATA[helpIndex]
        root.findViewById<TextView>(R.id.tv_fhd_title).setText(item.titleId)
        root.findViewById<TextView>(R.id.tv_fhd_content).setText(item.contentId)
    }

    companion object {
        const val KEY_HELP_INDEX = "help_index"
        fun newInstance(args: Bundle): HelpDetailFragment {
            val fragment = HelpDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
