/*
 * Holds no state and only closes the shared loading dialog.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.ui.LoadingDialog

internal class WxLogin2BoundAction {
    suspend operator fun invoke() {
        LoadingDialog.instance().dismiss() // 终止"loading"动画.
    }
}
