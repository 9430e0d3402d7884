/*
 * Sends report and appeal submissions and loads two report lists through ReportRepository inside
 * launchIO, then publishes the results to LiveData with postValue. Submissions share errorText and
 * isSubmitSuccess, and list loads are keyed by Configuration.user_id. Every call ends by
 * dismissing the shared LoadingDialog inside launchUI, whatever the outcome.
 */
package com.teltevex.app.viewmodels.report

import androidx.lifecycle.MutableLiveData

import com.teltevex.app.Configuration
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.ReportData
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.viewmodels.BaseViewModel

class ReportViewModel(private val repository: ReportRepository) : BaseViewModel() {

    val isSubmitSuccess = MutableLiveData<Boolean>()     // 是否提交成功
    val errorText = MutableLiveData<String>()            // 提交结果的提示

    val myReportList = MutableLiveData<List<ReportData>>()      // 我的举报列表
    val reportMeList = MutableLiveData<List<ReportData>>()    // 举报我的列表

    // 用户举报
    fun report(taskId: String, reportUserId: String, content: String, pic: String) {
        launchIO {
            val result = repository.report(taskId, reportUserId, content, pic)
            // On CODE_OK a fixed success message is posted, and otherwise the server's msg is
            // posted. errorText is posted before the flag.
            if (result.code == CODE_OK) {
                errorText.postValue("举报成功")
                isSubmitSuccess.postValue(true)
            } else {
                errorText.postValue(result.msg)
                isSubmitSuccess.postValue(false)
            }
            // Reached after both branches, so the dialog closes on success and on failure.
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    // 用户申诉
    fun defend(reportId: String, content: String, pic: String) {
        launchIO {
            val result = repository.defend(reportId, content, pic)
            if (result.code == CODE_OK) {
                errorText.postValue("提交成功")
                isSubmitSuccess.postValue(true)
            } else {
                errorText.postValue(result.msg)
                isSubmitSuccess.postValue(false)
            }
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    // 获取我的举报列表
    fun loadMyReportList() {
        launchIO {
            // With no user_id, no request is made and nothing is posted, but the dialog is still
            // dismissed.
            Configuration.user_id?.let {
                val result = repository.getMyReportList(it)
                // A non-OK code or null data leaves myReportList at its previous value, so
                // observers get no failure signal.
                if (result.code == CODE_OK) {
                    result.data?.let {
                        myReportList.postValue(it)
                    }
                }
            }
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    // 获取举报我的列表
    fun loadReportMeList() {
        launchIO {
            // Same flow as loadMyReportList, but it fills reportMeList.
            Configuration.user_id?.let {
                val result = repository.getReportMeList(it)
                if (result.code == CODE_OK) {
                    result.data?.let {
                        reportMeList.postValue(it)
                    }
                }
            }
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

}
