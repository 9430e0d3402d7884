/*
 * Shrinks and fades ViewPager pages as they move away from the center and enlarges the page that
 * is centered. Each page's scale, alpha and small horizontal shift are derived from its position.
 */
package com.teltevex.app.ui

import android.view.View
import androidx.viewpager.widget.ViewPager

class ZoomOutTransformer: ViewPager.PageTransformer {
    //Min scale factor
    companion object {
        /**
         * Scale for pages beyond one page width. A page at position 0 reaches MAX_SCALE.
         */
        private const val MIN_SCALE: Float = 0.85f

        //Min alpha value
        private const val MIN_Alpha: Float = 0.8f

        //Max scale factor
        private const val MAX_SCALE: Float = 1.1f
    }

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 -> {
                view.scaleX = MIN_SCALE
                view.scaleY = MIN_SCALE
            }
            position <= 1 -> {
                // Scale grows linearly toward the center. Position 0.5 gives 0.85 + 0.5 × 0.25 =
                // 0.975, and position 0 gives 1.1.
                val scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE)
                val alphaFactor = MIN_Alpha + (1 - Math.abs(position)) * (MAX_SCALE - MIN_Alpha)

                when {
                    position > 0 -> { //向右切换
                        // The shift is only a few pixels; at position 0.5 it is −1.95.
                        view.translationX = -scaleFactor * 2 //滑出屏幕的偏移量
                    }
                    position < 0 -> { //向左切换
                        view.translationX = scaleFactor * 2
                    }
                    else -> { //回弹

                    }
                }

                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.alpha = alphaFactor
            }
            else -> {
                // Pages beyond position 1 get the minimum scale and alpha.
                view.scaleX = MIN_SCALE;
                view.scaleY = MIN_SCALE;
                view.alpha = MIN_Alpha;
            }

        }
    }
}
