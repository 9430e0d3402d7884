/*
 * Validates a task-publishing form, turns it into a request and posts it through TaskRepository,
 * reporting the outcome through LiveData fields the screen observes. The general path mirrors the
 * inputs into LiveData, converts the instruction steps into InstructionStep entries serialized as
 * JSON, validates, then sends a URL-encoded form body from an IO coroutine. The browse path
 * validates a link-or-picture task and calls a different repository overload. Both paths check
 * against basicPrice and basicQuota, and both send whatever totalReward refreshTotalReward last
 * computed, so it must run after price or quota change.
 */
package com.teltevex.app.viewmodels.task

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.teltevex.app.data.CODE_BALANCE_NOT_ENOUGH
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.InstructionStep
import com.teltevex.app.data.Instructions
import com.teltevex.app.model.InstructionsType
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.Utils
import com.teltevex.app.viewmodels.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class PostTaskViewModel : BaseViewModel() {
    /**
     * Created on the first post and then reused for every later request.
     */
    internal val repository: TaskRepository by lazy {
        TaskRepository()
    }
    /**
     * Holds validation messages on both paths; on the browse path it also carries the success or
     * failure text.
     */
    val errorText = MutableLiveData<String>()
    val toastText = MutableLiveData<String>()
    val isPostSuccess = MutableLiveData<Boolean>()
    val projectName = MutableLiveData<String>()
    val taskTitle = MutableLiveData<String>()
    val taskDescription = MutableLiveData<String>()
    val needRealName = MutableLiveData<Boolean>()
    val canRepeat = MutableLiveData<Boolean>()
    val validText = MutableLiveData<String>()
    val commitHourTime = MutableLiveData<String>()
    val reviewHourTime = MutableLiveData<String>()
    val totalReward = MutableLiveData<String>()
    val price = MutableLiveData<Float>()
    val quota = MutableLiveData<Int>()
    val instructions = ArrayList<InstructionsType>()
    /**
     * Until these minimums are set, both are zero, so a zero price or quota passes the minimum
     * checks.
     */
    var basicPrice = 0.00f
    var basicQuota = 0
    /**
     * Reused across calls; each general post replaces its dataList before serializing it.
     */
    private val ins = Instructions()

    /**
     * Set to true only when the server answers with the balance-not-enough code, and to false on
     * every other result.
     */
    val needTopup = MutableLiveData<Boolean>()

    /**
     * For example, price 1.5 and quota 20 give "30.00".
     */
    fun refreshTotalReward() {
        val p = price.value
        val q = quota.value
        Log.d("refresh", "price:$p,quota:$q")
        // A missing or zero value returns early and keeps the previous total instead of clearing
        // it.
        if (q == 0 || p == 0f || q == null || p == null) return
        totalReward.value = String.format("%.2f", q * p)
    }

    /**
     * The inputs are copied into LiveData before any check, so the fields update even when
     * validation fails.
     */
    fun syncFormDataAndPostTask(context: Context, taskType: Int, name: String, title: String,
                                desc: String, realName: Boolean, repeat: Boolean,
                                validText: String, price: String, quota: String,
                                steps: ArrayList<InstructionsType>, ruleCheck: Boolean, guarantee: String) {
        projectName.value = name
        taskTitle.value = title
        taskDescription.value = desc
        needRealName.value = realName
        canRepeat.value = repeat
        this.validText.value = validText
        // Empty or non-numeric input (a lone "." say) falls back to zero, which checkParam then
        // refuses as below the minimum.
        this.price.value = price.toFloatOrNull() ?: 0.00f
        this.quota.value = quota.toIntOrNull() ?: 0
        // The first invalid step sets a message and ends the whole call before checkParam runs, so
        // step errors are reported before field errors.
        val dataList = ArrayList<InstructionStep>()
        steps.forEach {
            when (it.type) {
                // Steps carrying a text description and a link or content
                InstructionsType.TYPE_LINK, InstructionsType.TYPE_CARD_INFO -> if (it.textDescription.isEmpty()) {
                    errorText.value = "请为相应步骤添加文字说明"
                    return
                } else if (it.link == null || it.link!!.isEmpty()) {
                    errorText.value = "请为相应操作步骤添加相应内容"
                    return
                } else dataList.add(InstructionStep(it.textDescription.trim(), it.link!!.trim(), it.type.toString()))
                // Steps carrying a picture
                InstructionsType.TYPE_GRAPHIC, InstructionsType.TYPE_QR_CODE, InstructionsType.TYPE_CAPTURE -> if (it.photo == null) {
                    errorText.value = "请为相应步骤添加图片"
                    return
                } else if (it.textDescription.isEmpty()) {
                    errorText.value = "请为相应步骤添加文字说明"
                    return
                } else dataList.add(InstructionStep(it.textDescription, Uri.encode(Utils.encodeBitmap(it.photo!!)), it.type.toString()))
            }
        }
        // A non-empty validText is added as a final step with an empty link, which on its own
        // satisfies checkParam's verification-step rule.
        if (validText.isNotEmpty()) dataList.add(InstructionStep(validText, "", InstructionsType.TYPE_VALID_TEXT.toString()))
        ins.dataList = dataList
        // The JSON is built before validation and logged whether or not the checks pass.
        val jsonStr = JSON.toJSONString(ins)
        Log.e("jsonStr", jsonStr)
        if (!checkParam(name, title, desc, this.price.value ?: 0f, this.quota.value ?: 0, dataList, ruleCheck)) return
        try {
            // The dialog is shown on the caller's thread and dismissed in the main-thread block
            // once the response arrives.
            LoadingDialog.instance().show(context)
            viewModelScope.launch(Dispatchers.IO) {
                val param = HashMap<String, String>()
                param["type"] = taskType.toString()
                param["name"] = name
                param["title"] = title
                param["content"] = desc
                // If no hours have been chosen, the submit and review times default to "1" and
                // "3".
                param["submitTime"] = if (commitHourTime.value == null) "1" else commitHourTime.value!!
                param["checkTime"] = if (reviewHourTime.value == null) "3" else reviewHourTime.value!!
                param["review"] = if (repeat) "1" else "0"
                // Price and quota are sent as the raw strings typed, so "1.50" goes out unchanged
                // even though the parsed values were checked.
                param["price"] = price
                param["taskNum"] = quota
                // Uses the last computed total, or "0" if none exists; it is not recomputed here.
                param["imprest"] = if (totalReward.value == null) "0" else totalReward.value!!
                param["link"] = ""
                param["guarantee"] = guarantee
                param["aReal"] = if (realName) "1" else "0"
                param["pic"] = ""
                param["taskJson"] = jsonStr
                // Fields follow HashMap iteration order, and the body ends with a trailing "&".
                val sb = StringBuilder()
                // Values are URL-encoded, so an "&" or "=" in the title, description or taskJson
                // stays in its field; picture steps inside taskJson are escaped once more above.
                for ((k, v) in param) sb.append("$k=${Uri.encode(v)}&")
                val body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sb.toString())
                val res = repository.postTask(body)
                // The result is handled on the main thread, so the LiveData values can be set
                // directly.
                viewModelScope.launch(Dispatchers.Main) {
                    if (res.code == CODE_OK) {
                        toastText.value = "发布成功"
                        isPostSuccess.value = true
                        needTopup.postValue(false)
                    } else if (res.code == CODE_BALANCE_NOT_ENOUGH) {
                        needTopup.postValue(true)
                    } else {
                        needTopup.postValue(false)
                        toastText.value = res.msg
                        isPostSuccess.value = false
                    }
                    LoadingDialog.instance().dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoadingDialog.instance().dismiss()
        }
    }

    /**
     * Requires a link or a picture. The other repository arguments are fixed values, and the price
     * and quota strings go out as typed.
     */
    fun postBrowseTask(title: String, desc: String, link: String, price: String, quota: String, pic: String, ruleCheck: Boolean) {
        // Unparsable price or quota becomes zero before the checks.
        if (!checkBrowseParam(title, desc, link, price.toFloatOrNull() ?: 0f, quota.toIntOrNull() ?: 0, pic, ruleCheck)) return
        launchIO {
            val res = repository.postTask("10", "", title, desc, "1", "3", "0", price, quota, totalReward.value ?: "0", link, "", "0", pic, "")
            if (res.code == CODE_OK) {
                // Unlike the general path, success and failure messages both go to errorText.
                errorText.postValue("发布成功")
                isPostSuccess.postValue(true)
                needTopup.postValue(false)
            } else if (res.code == CODE_BALANCE_NOT_ENOUGH) {
                needTopup.postValue(true)
            } else {
                errorText.postValue(res.msg)
                isPostSuccess.postValue(false)
                needTopup.postValue(false)
            }
            // This dismisses the shared loading dialog, which this method does not show itself.
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    /**
     * Checks run in order, and the first failure sets one message and returns false; for example,
     * price 0.5 with basicPrice 1.0 stops at the price check.
     */
    private fun checkBrowseParam(title: String, desc: String, link: String, p: Float, q: Int, pic: String, isAgree: Boolean): Boolean {
        if (title.isEmpty()) {
            errorText.value = "任务标题不能为空"
            return false
        }
        if (desc.isEmpty()) {
            errorText.value = "任务说明不能为空"
            return false
        }
        // Either a link or a picture is enough, and both may be given.
        if (link.isEmpty() && pic.isEmpty()) {
            errorText.value = "网页链接和图片必须选择一项"
            return false
        }
        if (p < basicPrice) {
            errorText.value = "悬赏单价不能低于${basicPrice}元"
            return false
        }
        if (q < basicQuota) {
            errorText.value = "悬赏名额不能低于${basicQuota}单"
            return false
        }
        // Agreement to the rules is checked last, so any field error is shown first.
        if (!isAgree) {
            errorText.postValue("请阅读并同意发布规则")
            return false
        }
        return true
    }

    /**
     * Works on the converted steps, so step types are compared as their string forms.
     */
    private fun checkParam(name: String, title: String, desc: String, p: Float, q: Int, steps: ArrayList<InstructionStep>, isChecked: Boolean): Boolean {
        if (name.isEmpty()) {
            errorText.value = "项目名字不能为空"
            return false
        }
        if (title.isEmpty()) {
            errorText.value = "任务标题不能为空"
            return false
        }
        if (desc.isEmpty()) {
            errorText.value = "任务说明不能为空"
            return false
        }
        if (p < basicPrice) {
            errorText.value = "悬赏单价不能低于${basicPrice}元"
            return false
        }
        if (q < basicQuota) {
            errorText.value = "悬赏名额不能低于${basicQuota}单"
            return false
        }
        // Empty only when there are no steps and validText was empty.
        if (steps.isEmpty()) {
            errorText.value = "至少添加一项操作说明"
            return false
        }
        // At least one verification step (type 5 or 4) is required
        if (!steps.any { it.type == InstructionsType.TYPE_VALID_TEXT.toString() || it.type == InstructionsType.TYPE_CAPTURE.toString() }) {
            errorText.value = "任务步骤必须含有收集截图或文字验证"
            return false
        }
        if (!isChecked) {
            errorText.postValue("请阅读并同意发布规则")
            return false
        }
        return true
    }
}
