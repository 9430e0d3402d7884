/*
 * Submits a prebuilt OkHttp RequestBody through the other postTask overload, with the stored
 * authorization.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository
import okhttp3.RequestBody

suspend fun postTaskRequest(requestBody: RequestBody) =
    API.service.postTask(
        UserRepository.authorization,
        requestBody
    )
