/*
 * Retrofit callback for an SMS-code login that decrypts the response with AESUtils, parses it as
 * ApiResponse<Token> and hands it to UserViewModel. Every path posts text to errorText and
 * dismisses the shared LoadingDialog on the UI.
 */
package com.teltevex.app.viewmodels.account

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.Token
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.AESUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginSmsCodeCallback(private val model: UserViewModel) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        model.errorText.postValue("网络错误")
        model.launchUI { LoadingDialog.instance().dismiss() }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            // A missing body sends null to AESUtils.decode. The anonymous TypeToken keeps the
            // Token type argument that Gson would otherwise lose to erasure.
            val json= AESUtils.decode(response.body()?.bytes())
            val responseType = object : TypeToken<ApiResponse<Token>>(){}.type
            val body = Gson().fromJson<ApiResponse<Token>>(json, responseType)
            model.viewModelScope.launch(Dispatchers.Main){
                model.loginSuccess(body)
                // This runs after loginSuccess whatever the response code is, so the server's msg
                // is shown on both success and failure.
                model.errorText.postValue(body.msg)
                LoadingDialog.instance().dismiss()
            }

        } else {
            model.errorText.postValue("服务器错误")
            model.launchUI { LoadingDialog.instance().dismiss() }
        }
    }
}
