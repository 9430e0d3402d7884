/*
 * Runs the first-launch guide, which is a pager of guide pages with a row of indicator images and
 * a button shown only on the last page. That button turns the guide off and moves on to login.
 * Each resume asks DeviceInfos for the phone number and location, and permission results are
 * forwarded to PermissionUtils so those requests can finish. The last page is found from the
 * indicator count in the layout, so that count must match the adapter's page count.
 */
package com.teltevex.app.view.guide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.utilities.DeviceInfos
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.SPUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.account.LoginActivity

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the status bar is already set when the layout is inflated.
        Utils.setTransparentStatusBar(window, resources)
        setContentView(R.layout.activity_guide)

        vp_guide.adapter = GuidePagerAdapter(this, supportFragmentManager)

        initListener()
    }

    override fun onResume() {
        super.onResume()
        DeviceInfos.getPhoneNumberWithPermission(this)
        DeviceInfos.getLocationWithPermission(this)
    }

    private fun initListener() {
        btn_ag_go.setOnClickListener {
            // Clearing both the in-memory flag and the stored preference skips the guide for the
            // running process and for later launches. finish() keeps the guide out of the back
            // stack.
            Configuration.needGuide = false
            SPUtils.put("needGuide", false)
            startActivity(Intent(this@GuideActivity, LoginActivity::class.java))
            finish()
        }
        vp_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setIndicator(position)
                // With three indicators, only position 2 shows the button. The first page's
                // indicator and button state come from the layout, since this runs only when the
                // selection changes.
                btn_ag_go.visibility =
                    if (position == ag_indicators.childCount - 1) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setIndicator(position: Int) {
        // Resets every indicator and then highlights one. The position must be below childCount,
        // because a missing child fails the ImageView cast.
        for (i in 0 until ag_indicators.childCount) {
            (ag_indicators.getChildAt(i) as ImageView).setImageResource(R.drawable.indicator_default)
        }
        (ag_indicators.getChildAt(position) as ImageView).setImageResource(R.drawable.indicator_select)
    }
}
