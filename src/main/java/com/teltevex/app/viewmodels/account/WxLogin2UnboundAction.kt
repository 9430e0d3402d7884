/*
 * Takes no arguments and only closes the loading dialog when invoked.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.ui.LoadingDialog

internal class WxLogin2UnboundAction {
    suspend operator fun invoke() {
        LoadingDialog.instance().dismiss() // 终止"loading"动画.
    }
}
