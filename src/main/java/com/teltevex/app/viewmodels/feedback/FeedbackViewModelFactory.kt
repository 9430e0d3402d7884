/*
 * Supplies a FeedbackViewModel built with the given repository, whatever modelClass is requested.
 */
package com.teltevex.app.viewmodels.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FeedbackViewModelFactory(private val repository: FeedbackRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return FeedbackViewModel(repository) as T
    }
}
