package com.teltevex.app.data

/**
 * A home-page notice; aShow and aTop are flags sent as strings, "1" meaning shown / pinned on top.
 */
data class Notice(
    val aShow: String?,
    val aTop: String?,
    val title: String,
    val content: String
)
