/*
 * Same dismissal as dismissCheckNewComerLoading: closes the LoadingDialog.instance() dialog.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.ui.LoadingDialog

internal fun TaskViewModel.dismissFinishADTaskBrowseLoading() {
    LoadingDialog.instance().dismiss()
}
