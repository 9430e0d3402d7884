/*
 * Fetches banners, notices, blacklist entries, update info, system parameters and the user ranking
 * from API.service, passing each request through BaseRepository's apiCall so every method returns
 * an ApiResponse.
 */
package com.teltevex.app.viewmodels.business

import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.ApkUpdateData
import com.teltevex.app.data.BannerData
import com.teltevex.app.data.Blacklist
import com.teltevex.app.data.Notice
import com.teltevex.app.data.SysParam
import com.teltevex.app.data.User
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.viewmodels.account.UserRepository

class BusinessRepository : BaseRepository() {

    /**
     * The numeric type is sent as its decimal string, so 3 goes out as "3".
     */
    suspend fun getBannerPost(type: Int): ApiResponse<List<BannerData>> = apiCall { API.service.getBannerPost(UserRepository.authorization, type.toString()) }

    suspend fun getNotices(): ApiResponse<List<Notice>> = apiCall { API.service.getNotices(UserRepository.authorization) }

    suspend fun getBlackList(): ApiResponse<List<Blacklist>> = apiCall { API.service.getBlacklist(UserRepository.authorization) }

    /**
     * Unlike the banner, notice, blacklist and ranking calls, this one and getSysParam pass no
     * UserRepository.authorization value.
     */
    suspend fun checkUpdate(): ApiResponse<ApkUpdateData> = apiCall { API.service.checkUpdate() }

    suspend fun getSysParam(): ApiResponse<List<SysParam>> = apiCall { API.service.getSysParam() }

    suspend fun getRankingList(): ApiResponse<List<User>> = apiCall { API.service.ranking(UserRepository.authorization) }

}
