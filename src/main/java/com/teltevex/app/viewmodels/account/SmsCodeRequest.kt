/*
 * Requests an SMS verification code. send() wraps the encoded parameter in a map and posts it
 * through API.service.getSmsCode2. The callback reports the outcome to UserViewModel through
 * errorText and isGetSmsCodeOK, and dismisses the LoadingDialog in every case.
 */
package com.teltevex.app.viewmodels.account

import android.net.Uri

import com.teltevex.app.api.API

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.AESUtils

internal class SmsCodeRequest(private val model: UserViewModel, private val encodeParam:String) {

    fun send() {
        val map = HashMap<String, String>();
        // The parameter is URL-encoded twice before sending
        map["map1"] = Uri.encode(Uri.encode(encodeParam));
        val request = API.getRequestBody(map)

        API.service.getSmsCode2(request)
            .enqueue(object :
                Callback<ResponseBody> {
                // On a transport failure the flag is set to false, so observers can tell it apart
                // from a success.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    model.launchUI {
                        LoadingDialog.instance().dismiss()
                        model.errorText.postValue("获取验证码错误,请稍后再试")
                        model.isGetSmsCodeOK.postValue(false)
                    }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val json= AESUtils.decode(response.body()?.bytes())
                    // The body is parsed against the raw ApiResponse class, so only msg and code
                    // are read. A null result from Gson, as happens for empty input, is handled
                    // below.
                    val responseBody = Gson().fromJson(json, ApiResponse::class.java)
                    model.viewModelScope.launch(Dispatchers.Main){
                        model.errorText.value = responseBody?.msg?:"服务器错误"
                        // Success needs a parsed body whose code equals CODE_OK. A null body gives
                        // false, and the line above falls back to the server-error text.
                        model.isGetSmsCodeOK.value = responseBody!=null && responseBody.code == CODE_OK
                        LoadingDialog.instance().dismiss()
                    }
                }
            })
    }
}
