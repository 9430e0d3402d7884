/*
 * Wraps a single non-null token string.
 */
package com.teltevex.app.data

data class Token(
    val token: String
)
