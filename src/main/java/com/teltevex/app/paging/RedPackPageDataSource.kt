/*
 * Supplies red-pack pages by forwarding each page number and size, both strings, to
 * RedPackRepository; the paging itself is inherited from BasicPageDataSource.
 */
package com.teltevex.app.paging

import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.RedPackData
import com.teltevex.app.viewmodels.redpack.RedPackRepository

class RedPackPageDataSource(private val repository: RedPackRepository) : BasicPageDataSource<RedPackData>() {

    override suspend fun getDataList(pageNo: String, pageSize: String): ApiResponse<MutableList<RedPackData>?> {
        return repository.getRedPackList(pageNo, pageSize)
    }
}
