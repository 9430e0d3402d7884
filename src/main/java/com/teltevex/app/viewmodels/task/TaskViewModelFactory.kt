/*
 * Builds a TaskViewModel around the supplied TaskRepository for ViewModelProvider.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TaskViewModelFactory(private val repository: TaskRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not checked; requesting any other type still yields a TaskViewModel.
        @Suppress("UNCHECKED_CAST")
        return TaskViewModel(
            repository
        ) as T
    }
}
