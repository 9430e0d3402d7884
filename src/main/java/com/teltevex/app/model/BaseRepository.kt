package com.teltevex.app.model

import com.teltevex.app.api.API
import com.teltevex.app.data.ApiResponse

open class BaseRepository {

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> apiCall(
        call: suspend () -> ApiResponse<T?>
    ): ApiResponse<T> {
        // Any exception thrown by the call is logged and turned into API.ERROR, so callers always
        // get a response object instead of a throw. data is nullable either way, so an answer
        // typed with a nullable payload is handed on as it is.
        return try {
            call.invoke() as ApiResponse<T>
        } catch (e: Exception) {
            e.printStackTrace()
            API.ERROR
        }
    }

}
