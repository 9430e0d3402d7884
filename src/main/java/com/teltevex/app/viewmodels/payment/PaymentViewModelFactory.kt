/*
 * Supplies ViewModel instances that all share the one PaymentRepository passed in at construction.
 */
package com.teltevex.app.viewmodels.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaymentViewModelFactory(
    private val repository: PaymentRepository
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is not consulted, so a PaymentViewModel is returned whatever type is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        PaymentViewModel(repository) as T
}
