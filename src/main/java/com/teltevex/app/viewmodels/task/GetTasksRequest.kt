/*
 * Fetches one page of tasks through API.service.getTasks, adding the stored
 * UserRepository.authorization and picking one of two getTasks overloads by the type value.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * Page number, page size, state and sort pass through unchanged, and so does a null sort. The
 * result is whichever getTasks call ran.
 */
suspend fun getTasksRequest(
    type: String,
    pageNo: String,
    pageSize: String,
    state: String,
    sort: String?
): ApiResponse<List<SimpleTask>> =
    API.service
        .run {
            // A type of "-1" requests tasks without a type filter
            if (type == "-1") {
                // This overload takes no type argument at all, so "-1" is never sent.
                getTasks(
                    UserRepository.authorization,
                    pageNo,
                    pageSize,
                    state,
                    sort
                )
            } else {
                // Here type goes between pageSize and state, matching this overload's positional
                // order.
                getTasks(
                    UserRepository.authorization,
                    pageNo,
                    pageSize,
                    type,
                    state,
                    sort
                )
            }
        }
