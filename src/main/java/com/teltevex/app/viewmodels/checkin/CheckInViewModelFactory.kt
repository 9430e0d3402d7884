/*
 * Supplies CheckInViewModel on a fresh CheckInRepository, whatever class is requested.
 */
package com.teltevex.app.viewmodels.checkin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CheckInViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CheckInViewModel(CheckInRepository()) as T
    }
}
