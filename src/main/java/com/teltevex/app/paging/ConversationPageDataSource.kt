/*
 * Supplies the page fetch for the messages exchanged with one user to BasicPageDataSource. It
 * forwards messageUserId with the string page number and size to UserRepository.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.Message
import com.teltevex.app.viewmodels.account.UserRepository

class ConversationPageDataSource(private val repository : UserRepository,
                                 private val messageUserId : String)
    : BasicPageDataSource<Message>() {
    override suspend fun getDataList(pageNo: String,pageSize: String): ApiResponse<out List<Message>?> {
        return repository.getUserConversationList(messageUserId,pageNo,pageSize)
    }
}
