package com.teltevex.app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.teltevex.app.Configuration
import com.teltevex.app.utilities.SPUtils

object Key {
    // The policy consent is one value, stored under Configuration's key
    const val KEY_TOS = Configuration.KEY_POLICY_AGREE
}

/**
 * The app's SharedPreferences, the same file SPUtils uses.
 */
val Context.globalSp: SharedPreferences get() = SPUtils.sp

/**
 * The policy consent; setting it also sets Configuration.policyAgree.
 */
object TosLiveData : MutableLiveData<Boolean>() {
    fun setTos(tos: Boolean) {
        Configuration.policyAgree = tos
        value = tos
    }
}

val Context.tosLiveData: TosLiveData get() = TosLiveData
