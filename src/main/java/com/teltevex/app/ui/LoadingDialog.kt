package com.teltevex.app.ui

import android.content.Context

import com.teltevex.app.R

/**
 * Process-wide singleton holding at most one dialog reference at a time.
 */
class LoadingDialog private constructor() {

    private var dialog: AppDialog? = null

    companion object {
        @Volatile
        private var cachedInstance: LoadingDialog? = null

        fun instance(): LoadingDialog =
                cachedInstance ?: synchronized(this) {
                    cachedInstance ?: LoadingDialog().also { cachedInstance = it }
                }
    }

    fun show(context: Context) {
        // Replaces the stored reference, so calling show twice leaves the first dialog unreachable
        // by dismiss.
        dialog = AppDialog(context, R.layout.dialog_loading).apply {
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun dismiss() {
        val current = dialog
        if (current != null && current.isShowing) {
            // Only the most recently shown dialog is dismissed
            dialog?.dismiss()
        }
        // The reference is dropped, so the dialog's Activity is not kept
        dialog = null
    }
}
