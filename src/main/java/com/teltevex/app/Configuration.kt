/*
 * Holds the app's global session and settings state in memory. init loads it from SPUtils storage,
 * and clearUserData wipes the login part for logout; both use the KEY_ constants as storage keys.
 */
package com.teltevex.app

import androidx.lifecycle.MutableLiveData

import com.teltevex.app.data.User
import com.teltevex.app.utilities.SPUtils

import java.util.HashMap

object Configuration {
  var user_token: String? = null

  var user_id: String? = null

  var is_user_login = false

  var policyAgree = false

  var phone = ""

  var KEY_SHUMENG_ID = "shumengId"

  var needGuide = true

  /**
   * These LiveData flags start with no value, so observers get nothing until true or false is set.
   */
  var hasUnReadMessage = MutableLiveData<Boolean>()

  var hasPendingReward = MutableLiveData<Boolean>()

  const val WX_APP_ID = "YOUR_WX_APP_ID"

  const val XM_APP_KEY = "YOUR_XM_APP_KEY"
  const val XM_APP_ID = "YOUR_XM_APP_ID"

  const val TC_APP_ID = "YOUR_TC_APP_ID"

  const val KEY_USER_TOKEN = "userToken"

  const val KEY_IS_USER_LOGIN = "isLogin"

  const val KEY_POLICY_AGREE = "policyAgree"

  const val KEY_USER_ID = "userId"

  const val KEY_NEED_GUIDE = "needGuide"

  var FUNCTION_DEBUG = false

  // 接口调试模式
  const val API_DEBUG_MODE = false

  var sysParams: HashMap<String, String> = hashMapOf()

  var user: User? = null

  /**
   * Copies the stored values into the fields; needGuide defaults to true and policyAgree to false
   * when nothing is stored.
   */
  fun init() {
    user_token = SPUtils.getString(KEY_USER_TOKEN)
    is_user_login = SPUtils.getBoolean(KEY_IS_USER_LOGIN)
    user_id = SPUtils.getString(KEY_USER_ID)
    needGuide = SPUtils.getBoolean(KEY_NEED_GUIDE, true)
    policyAgree = SPUtils.getBoolean(KEY_POLICY_AGREE, false)
  }

  /**
   * Resets the login fields in memory and in storage, leaving policyAgree, needGuide, phone and
   * sysParams unchanged.
   */
  fun clearUserData() {
    user_id = null
    user_token = null
    is_user_login = false
    SPUtils.putString(KEY_USER_ID, null)
    SPUtils.putString(KEY_USER_TOKEN, null)
    SPUtils.put(KEY_IS_USER_LOGIN, false)
    user = null
  }
}
