/*
 * Supplies friend pages to the shared base data source and chooses which repository call to make
 * from the type fixed at construction.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.FriendData
import com.teltevex.app.viewmodels.account.UserRepository

class FriendPageDataSource(private val repository: UserRepository, private val type: Int) :
    BasicPageDataSource<FriendData>() {
    companion object {
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
    }

    override suspend fun getDataList(
        pageNo: String,
        pageSize: String
    ): ApiResponse<out List<FriendData>?> {
        // Any type other than TYPE_FIRST fetches second friends, not only TYPE_SECOND.
        if (type == TYPE_FIRST) {
            return repository.getMyFirstFriends(pageNo, pageSize)
        } else {
            return repository.getMySecondFriends(pageNo, pageSize)
        }
    }


}
