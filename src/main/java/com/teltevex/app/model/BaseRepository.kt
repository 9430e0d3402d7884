package com.teltevex.app.model

import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse

open class BaseRepository {

    suspend fun <T : Any> apiCall(
        call: suspend () -> ApiResponse<T>?
    ): ApiResponse<T>? {
        // Any exception thrown by the call is logged and turned into API.ERROR, so callers get a
        // response object instead of a throw; a null from the call passes through unchanged.
        return try {
            call.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            API.ERROR
        }
    }

}
