/*
 * Generic envelope of a numeric code, a message and a nullable payload of type T.
 */
package com.teltevex.app.data

data class ApiResponse<out T> (
    val code: Int,
    val msg: String,
    val data: T?
)
