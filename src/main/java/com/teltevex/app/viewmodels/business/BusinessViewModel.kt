/*
 * Fetches business data through the repository and hands it to observers as LiveData. Each public
 * method starts its own launchIO block, compares the response code with CODE_OK and posts the
 * payload with postValue. A response with any other code is dropped, so the previous value stays
 * in place. downloadUrl is a plain field, and getSysParam writes into the shared
 * Configuration.sysParams map rather than LiveData.
 */
package com.teltevex.app.viewmodels.business

import androidx.lifecycle.MutableLiveData
import com.teltevex.app.Configuration
import com.teltevex.app.api.API
import com.teltevex.app.data.ApkUpdateData
import com.teltevex.app.data.BannerData
import com.teltevex.app.data.Blacklist
import com.teltevex.app.data.CODE_OK
import com.teltevex.app.data.Notice
import com.teltevex.app.data.User
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.viewmodels.BaseViewModel

class BusinessViewModel(private val repository: BusinessRepository) :
    BaseViewModel() {

    val blacklist = MutableLiveData<List<Blacklist>>()
    val notices = MutableLiveData<List<Notice>>()
    val bannerPost = MutableLiveData<List<BannerData>>()
    val adPost = MutableLiveData<List<BannerData>>()
    val checkUpdate = MutableLiveData<ApkUpdateData>()
    /**
     * Filled by checkUpdate; not observable, and empty until a check succeeds.
     */
    var downloadUrl = ""
    val rankingList = MutableLiveData<List<User>>()

    fun getBannerPost(type: Int) {
        launchIO {
            val p = repository.getBannerPost(type)
            if (p.code == CODE_OK) {
                // Type 1 feeds bannerPost and type 2 feeds adPost; any other type is fetched but
                // discarded.
                if (type == 1) {
                    bannerPost.postValue(p.data)
                } else if (type == 2) {
                    adPost.postValue(p.data)
                }
            }
        }
    }

    fun getRankingList() {
        launchIO {
            val p = repository.getRankingList()
            if (p.code == CODE_OK) {
                // Only a non-null payload is posted.
                p.data?.let { rankingList.postValue(it) }
            }
            // Placed outside the code check, so the loading dialog closes on failed responses too.
            launchUI {
                LoadingDialog.instance().dismiss()
            }
        }
    }

    fun getNotices() {
        launchIO {
            val p = repository.getNotices()
            if (p.code == CODE_OK) {
                notices.postValue(p.data)
            }
        }
    }

    fun getBlacklist() {
        launchIO {
            val p = repository.getBlackList()
            if (p.code == CODE_OK) {
                blacklist.postValue(p.data)
            }
        }
    }

    fun checkUpdate() {
        launchIO {
            val p = repository.checkUpdate()
            if (p.code == CODE_OK) {
                checkUpdate.postValue(p.data)
                // A missing file name reaches API.getUrl as an empty string.
                downloadUrl = API.getUrl(p.data?.file ?: "")
            }
        }
    }

    fun getSysParam() {
        launchIO {
            val p = repository.getSysParam()
            if (p.code == CODE_OK) {
                p.data?.run {
                    // Clearing first leaves only the latest server set; a repeated type keeps its
                    // last value.
                    Configuration.sysParams.clear()
                    this.forEach {
                        Configuration.sysParams[it.type] = it.paramValue
                    }
                }
            }
        }
    }
}
