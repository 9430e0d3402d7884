/*
 * Hands ViewModelProvider a new PostTaskViewModel for any requested class, with an unchecked cast
 * to T.
 */
package com.teltevex.app.viewmodels.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PostTaskViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return PostTaskViewModel() as T
    }

}
