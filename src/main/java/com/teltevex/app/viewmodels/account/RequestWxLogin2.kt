/*
 * Sends a WeChat authorization code and state to the wxLogin2 endpoint as one AES-encoded
 * parameter, then decrypts the reply and parses it into an ApiResponse holding a Token. Results
 * reach the UI through the view model's LiveData fields (errorText, isRequestOk,
 * needBindingAccount) and through an action object run inside launchUI. Network failures and
 * non-2xx replies take the same failure path; a parsed reply first decides bound versus unbound,
 * then success versus error.
 */
package com.teltevex.app.viewmodels.account

import android.net.Uri
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.Token
import com.teltevex.app.utilities.AESUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
*用于无Token情况下，判断微信是否已经绑定的获取授权
* */
internal fun UserViewModel.requestWxLogin2(code: String, state: String){
  val userInfo: HashMap<String, String> = HashMap()
  userInfo["code"] = code
  userInfo["state"] = state
  // Line breaks in the encoder output are removed so the value travels as a single parameter.
  val param = AESUtils.encodeParam(userInfo).replace("\n", "").replace("\r", "")
  Log.e("encodeParam", param)
  // Uri.encode percent-escapes reserved characters; enqueue runs the call asynchronously and later
  // invokes exactly one of the two callbacks.
  API.service.wxLogin2(Uri.encode(param)).enqueue(object : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
      errorText.postValue("网络错误")
      launchUI {
        WxLogin2FailureAction()()
      }
      isRequestOk.postValue(false)
    }

    override fun onResponse(
      call: Call<ResponseBody>,
      response: Response<ResponseBody>
    ) {
      if (response.isSuccessful) {
        val body = response.body()
        val json = AESUtils.decode(body?.bytes())
        val resultType =
          object : TypeToken<ApiResponse<Token?>?>() {}.type
        val result = Gson().fromJson<ApiResponse<Token>>(
          json,
          resultType
        )
        // No data means this WeChat account is not bound yet; msg carries the unionid
        if (result.data == null){
          unionid = result.msg
          needBindingAccount.postValue(true)
          launchUI {
            WxLogin2UnboundAction()()
          }
        } else {
          // The bound state is posted before the code is checked, so a bound account whose code is
          // not CODE_OK still reports needBindingAccount false.
          needBindingAccount.postValue(false)
          launchUI {
            WxLogin2BoundAction()()
          }
          if (result.code == CODE_OK) {
            errorText.postValue("登录成功")
            loginSuccess(result)
          } else {
            errorText.postValue(result.msg)
            isRequestOk.postValue(false)
          }
        }
      } else {
        // Reached for any non-2xx HTTP status.
        errorText.postValue("服务器错误，请稍后再试")
        launchUI {
          WxLogin2FailureAction()()
        }
        isRequestOk.postValue(false)
      }
    }
  })
}
