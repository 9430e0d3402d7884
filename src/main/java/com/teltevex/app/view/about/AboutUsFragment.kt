/*
 * Adds a hidden toggle to the About page that enables Configuration.FUNCTION_DEBUG after a run of
 * rapid taps on the logo. Each tap in the run must land under 500 ms after the previous one. The
 * first tap only starts the timing, so six quick taps are needed: taps two to six count 1 to 5.
 */
package com.teltevex.app.view.about

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

class AboutUsFragment : BasicFragment(R.layout.fragment_about_us) {
    companion object {
        fun newInstance(args: Bundle): AboutUsFragment {
            return AboutUsFragment().apply { }
        }
    }

    private var clickCount = 0
    private var time = 0L


    override fun initListener() {
        super.initListener()
        root.findViewById<ImageView>(R.id.iv_fau_logo).setOnClickListener {
            openFunctionDebugMode()
        }
    }


    private fun openFunctionDebugMode() {
        // The very first tap has no earlier time to compare against, so it only records the time.
        if (time == 0L) {
            clickCount = 0
        } else if (System.currentTimeMillis() - time < 500) {
            clickCount++
            Log.e("click", "clickCount=$clickCount")
            if (clickCount == 5) {
                Configuration.FUNCTION_DEBUG = true
                Toast.makeText(requireContext(), "功能调试模式已开启", Toast.LENGTH_SHORT).show()
                clickCount = 0
            }
        } else {
            // A gap of 500 ms or more restarts the count, and that tap becomes the new first tap.
            clickCount = 0
        }
        // Updated on every tap, so each interval is measured from the tap just before it.
        time = System.currentTimeMillis()
    }
}
