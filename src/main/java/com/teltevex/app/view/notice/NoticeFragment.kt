/*
 * Shows a notice's title and body taken from the fragment arguments. newInstance attaches the
 * Bundle, onCreate copies both strings into fields, and initView writes those fields into the two
 * TextViews.
 */
package com.teltevex.app.view.notice

import android.os.Bundle
import android.widget.TextView

import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

class NoticeFragment : BasicFragment(R.layout.fragment_notice) {

    var title = ""
    var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key or null value becomes an empty string, so initView never assigns null
            // text.
            title = it.getString(KEY_TITLE) ?: ""
            content = it.getString(KEY_CONTENT) ?: ""
        }
    }

    override fun initView() {
        root.findViewById<TextView>(R.id.tv_fn_title).text = title
        root.findViewById<TextView>(R.id.tv_fn_content).text = content
    }

    companion object {
        const val KEY_TITLE = "notice_title"
        const val KEY_CONTENT = "notice_content"

        fun newInstance(args: Bundle): NoticeFragment {
            return NoticeFragment().apply {
                arguments = args
            }
        }
    }
}
