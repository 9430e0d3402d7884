/*
 * Builds BusinessViewModel instances that all share the repository given to this factory.
 */
package com.teltevex.app.viewmodels.business

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BusinessViewModelFactory(private val repository: BusinessRepository) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored, so callers must request BusinessViewModel.
        return BusinessViewModel(repository) as T
    }
}
