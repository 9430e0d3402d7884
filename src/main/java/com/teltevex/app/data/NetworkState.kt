/*
 * Describes a request's outcome; the private constructor limits instances to the shared LOADED and
 * LOADING values or error(msg) results.
 */
package com.teltevex.app.data

/**
 * 每次请求后的状态
 */
data class NetworkState private constructor(val status: Status, val msg: String? = null) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(msg: String?) = NetworkState(Status.FAILED, msg)
    }
}
