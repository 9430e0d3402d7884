/*
 * Watches vertical scrolling of a NestedScrollView and tells a listener when content should hide
 * or show again. It keeps one flag so that each callback fires only on a change of state.
 */
package com.teltevex.app.ui

import androidx.core.widget.NestedScrollView

class OnScrollListener : NestedScrollView.OnScrollChangeListener {

    companion object {
        // 滑动阈值
        private const val THRESHOLD = 16
    }

    interface OnVisibilityChangeListener {

        fun onInVisible()
        fun onVisible()
    }

    var listener: OnVisibilityChangeListener? = null
    private var visibility = true

    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        listener?.let {
            // For example, going from oldScrollY 100 to scrollY 120 is a move of 20, which is over
            // 16, so it counts as scrolling down; a move of 10 changes nothing. With no listener
            // set, the flag is never updated.
            if (scrollY > oldScrollY && scrollY - oldScrollY > THRESHOLD) {
                if (visibility) {
                    // 不可见状态 -> 由visible 变成 invisible
                    it.onInVisible()
                }
                // The flag starts true, so the first fast downward scroll fires onInVisible, and
                // later ones do not fire it again.
                visibility = false
            } else if (scrollY < oldScrollY && oldScrollY - scrollY > THRESHOLD) {
                // 不可见/可见的切换
                if (!visibility) {
                    // 可见状态 -> 由invisible 变成 visible
                    it.onVisible()
                }
                // Set after the check, so onVisible fires only when the state really changes back.
                visibility = true
            }
        }
    }
}
