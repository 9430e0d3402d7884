/*
 * Drives a check-in and daily-sign screen through LiveData fields that views observe. Each request
 * runs in a launchIO block, calls the repository, and publishes results with postValue, which can
 * be called off the main thread. Report paging is started by getMyCheckInReports, which pushes a
 * value into reportState; that value flows through map into a new Listing, and both switchMaps
 * then follow that Listing. sign and checkIn show the loading dialog before launching work and
 * dismiss it afterwards through launchUI.
 */
package com.teltevex.app.viewmodels.checkin

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations.map
import androidx.lifecycle.Transformations.switchMap
import androidx.paging.PagedList
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.CheckInStatistics
import com.teltevex.app.data.Listing
import com.teltevex.app.data.MyCheckInState
import com.teltevex.app.data.NetworkState
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.Utils.formatTime
import com.teltevex.app.viewmodels.BaseViewModel

class CheckInViewModel constructor(private val repository: CheckInRepository) : BaseViewModel() {

    companion object {
        const val STATE_HIDE: Int = 0
        const val STATE_SUCCESS = 1
        const val STATE_FAILURE = 2
    }

    val canSign: MutableLiveData<Boolean> = MutableLiveData()
    val canCheckIn: MutableLiveData<Boolean> = MutableLiveData()
    val errMsg: MutableLiveData<String> = MutableLiveData()
    val todayCheckInStatistics: MutableLiveData<CheckInStatistics> = MutableLiveData()
    val yesterdayCheckInStatistics: MutableLiveData<CheckInStatistics> = MutableLiveData()
    private val reportState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Each value posted to reportState, including a repeated 1, builds a fresh Listing, so posting
     * again reloads the reports from scratch.
     */
    private val repo: LiveData<Listing<MyCheckInState>> = map(reportState) {
        repository.getMyCheckInReports()
    }
    /**
     * Both switchMaps read from the same repo, so the paged list and its refresh state always
     * belong to the same Listing.
     */
    val checkInReports: LiveData<PagedList<MyCheckInState>> = switchMap(repo) {
        it.pagedList
    }
    val reportRefreshState: LiveData<NetworkState> = switchMap(repo) {
        it.refreshState
    }
    val todayCheckInState: MutableLiveData<Int> = MutableLiveData()

    fun getLatestCheckInReport() = launchIO {
        // Outside the allowed hours, STATE_HIDE is posted and the request is skipped.
        if (!canShowState()) {
            todayCheckInState.postValue(STATE_HIDE)
            return@launchIO
        }
        val ret = repository.getMyCheckInState("1", "1")
        if (ret.code == CODE_OK) {
            // A failing code or null data posts nothing, so todayCheckInState keeps its previous
            // value.
            ret.data?.let {
                if (it.isNotEmpty()) {
                    val state = it.first()
                    // Both times are cut to yyyy-MM-dd, so only the calendar day is compared; a
                    // report from 23:59 yesterday gives a different string and hides the state.
                    val today = formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
                    val createTime = formatTime(state.createTime, "yyyy-MM-dd")
                    if (createTime == today) {
                        //今天已打卡/签到
                        if (state.type == "") {
                            todayCheckInState.postValue(STATE_SUCCESS)
                        } else {
                            todayCheckInState.postValue(STATE_FAILURE)
                        }
                    } else {
                        //需要隐藏
                        todayCheckInState.postValue(STATE_HIDE)
                    }
                } else {
                    todayCheckInState.postValue(STATE_HIDE)
                }
            }
        }
    }

    private fun canShowState(): Boolean {
        val currentTime = formatTime(System.currentTimeMillis(), "HH:mm:ss")
        // The hour is parsed from the formatted string; for example, "07:30:00" gives 7, which
        // lies outside 8..24.
        val curHour = currentTime.split(":")[0].toInt()
        return curHour in 8..24
    }

    fun getTodayCheckInStatistic() = launchIO {
        val ret = repository.getCheckInStatistics("0")
        if (ret.code == CODE_OK) {
            ret.data?.let {
                todayCheckInStatistics.postValue(it)
            }
        }
    }

    fun getYesterdayStatistic() = launchIO {
        val ret = repository.getCheckInStatistics("-1")
        if (ret.code == CODE_OK) {
            ret.data?.let {
                yesterdayCheckInStatistics.postValue(it)
            }
        }
    }

    fun getMyCheckInReports() {
        this.reportState.postValue(1)
    }

    fun sign(context: Context) {
        LoadingDialog.instance().show(context)
        launchIO {
            val ret = repository.dailySign()
            if (ret.code == CODE_OK) {
            } else {
            }

            // ret.msg is posted whether or not the code was OK, so errMsg carries the server's
            // message in both cases.
            errMsg.postValue(ret.msg)
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    fun checkIn(context: Context, payType: String) {
        LoadingDialog.instance().show(context)
        launchIO {
            val ret = repository.checkIn(payType)
            if (ret.code == CODE_OK) {
            } else {
            }

            errMsg.postValue(ret.msg)
            // Only the dismiss call goes through launchUI, while show ran on the caller's thread
            // before the IO work began.
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    fun checkCanCheckIn() {
        launchIO {
            val ret = repository.canCheckIn()
            if (ret.code == CODE_OK) {
                canCheckIn.postValue(ret.data)
            } else {
                canCheckIn.postValue(false)
                errMsg.postValue("当前不能打卡")
            }
        }
    }

    fun checkCanSign() {
        launchIO {
            val ret = repository.canSign()
            if (ret.code == CODE_OK) {
                canSign.postValue(ret.data)
                // Only an explicit false adds the message; null data posts null to canSign without
                // one.
                if (ret.data == false) {
                    errMsg.postValue("当前不能签到")
                }
            } else {
                canSign.postValue(false)
                errMsg.postValue("当前不能签到")
            }
        }
    }

    fun isSignTime(): Boolean {
        val currentTime = formatTime(System.currentTimeMillis(), "HH:mm:ss")
        val curHour = currentTime.split(":")[0].toInt()
        // The range is inclusive, so hours 6, 7 and 8 count, covering 06:00:00 through 08:59:59.
        return curHour in 6..8
    }
}
