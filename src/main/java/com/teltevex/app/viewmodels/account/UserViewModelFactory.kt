/*
 * Lets ViewModelProvider build UserViewModel instances that share the UserRepository passed in.
 */
package com.teltevex.app.viewmodels.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserViewModelFactory(private val userRepository: UserRepository) :
  ViewModelProvider.NewInstanceFactory() {
  override fun <T : ViewModel> create(modelClass: Class<T>) =
    UserViewModel(userRepository) as T

}
