/*
 * Gives ViewModelProvider a RewardTaskViewModel built on the repository passed in, for any
 * requested class, cast unchecked to T.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RewardTaskViewModelFactory(private val repository: TaskRepository) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RewardTaskViewModel(repository) as T
    }
}
