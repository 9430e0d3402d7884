package com.teltevex.app.view.guide

import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

/**
 * One guide page: a full-screen image. An image resource of 0 shows an empty page.
 */
class GuideFragment : BasicFragment(R.layout.fragment_guide) {
    companion object {
        private const val KEY_IMAGE_RES = "imageRes"

        fun newInstance(imageRes: Int) = GuideFragment().apply {
            arguments = bundleOf(KEY_IMAGE_RES to imageRes)
        }
    }

    override fun initView() {
        super.initView()
        root.findViewById<ImageView>(R.id.iv_fg_image).setImageResource(requireArguments().getInt(KEY_IMAGE_RES))
    }
}
