/*
 * TaskViewModel extension that dismisses the dialog returned by LoadingDialog.instance().
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.ui.LoadingDialog

internal fun TaskViewModel.dismissCheckNewComerLoading() {
    LoadingDialog.instance().dismiss()
}
