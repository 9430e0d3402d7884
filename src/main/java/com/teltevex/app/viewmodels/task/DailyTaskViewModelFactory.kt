/*
 * Hands ViewModelProvider a new DailyTaskViewModel for any requested class, with an unchecked cast
 * to T.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DailyTaskViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DailyTaskViewModel() as T
    }

}
