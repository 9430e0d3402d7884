package com.teltevex.app.paging

import com.teltevex.app.viewmodels.account.UserRepository

class ConversationPageDataSource(private val repository : UserRepository,
                                 private val messageUserId : String)
    : BasicPageDataSource() {
    /**
     * pageNo and pageSize arrive as strings and are passed straight through with messageUserId.
     */
    override suspend fun getDataList(pageNo: String,pageSize: String): Any {
        return repository.getUserConversationList(messageUserId,pageNo,pageSize)
    }
}
