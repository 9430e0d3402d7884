/*
 * Closes the dialog returned by LoadingDialog.instance() when a coroutine invokes it.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.ui.LoadingDialog

internal class PromotionLinkRefreshedAction {
    suspend operator fun invoke() {
        LoadingDialog.instance().dismiss()
    }
}
