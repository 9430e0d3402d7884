/*
 * Builds ReportViewModel instances that share the repository passed to the factory.
 */
package com.teltevex.app.viewmodels.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReportViewModelFactory(private val repository: ReportRepository) :
    ViewModelProvider.NewInstanceFactory() {
    /**
     * Ignores modelClass, and the cast to T is unchecked.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ReportViewModel(repository) as T
    }
}
