/*
 * Creates a RedPackViewModel from the given repository for any requested class, casting it to T
 * without a check.
 */
package com.teltevex.app.viewmodels.redpack

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RedPackViewModelFactory(private val repository: RedPackRepository) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RedPackViewModel(repository) as T
    }
}
