/*
 * On this path it only closes the dialog and posts no error.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.ui.LoadingDialog

internal class WxLogin2FailureAction {
    suspend operator fun invoke() {
        LoadingDialog.instance().dismiss() // 终止"loading"动画.
    }
}
