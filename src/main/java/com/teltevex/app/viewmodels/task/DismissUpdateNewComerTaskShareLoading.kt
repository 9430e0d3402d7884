/*
 * Closes the dialog returned by LoadingDialog.instance() for this ViewModel.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.ui.LoadingDialog

internal suspend fun TaskViewModel.dismissUpdateNewComerTaskShareLoading() {
    LoadingDialog.instance().dismiss()
}
