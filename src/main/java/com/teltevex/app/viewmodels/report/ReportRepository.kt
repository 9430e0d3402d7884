/*
 * Wraps four report-related calls on API.service in suspend functions, each run through apiCall
 * from BaseRepository and each sending UserRepository.authorization as the first argument.
 */
package com.teltevex.app.viewmodels.report

import com.teltevex.app.api.API
import com.teltevex.app.model.BaseRepository
import com.teltevex.app.viewmodels.account.UserRepository

class ReportRepository : BaseRepository() {
    suspend fun report(taskId: String,reportUserId:String,content:String,pic:String) =
        apiCall { API.service.report(UserRepository.authorization,taskId,reportUserId,content,pic) }

    /**
     * Takes a reportId instead of the task and reported-user ids that report uses.
     */
    suspend fun defend(reportId: String,content: String,pic: String) =
        apiCall { API.service.defend(UserRepository.authorization,reportId,content,pic) }

    suspend fun getMyReportList(userId: String) =
        apiCall { API.service.getMyReportList(UserRepository.authorization,userId) }

    suspend fun getReportMeList(reportUserId: String) =
        apiCall { API.service.getReportMeList(UserRepository.authorization,reportUserId) }
}
