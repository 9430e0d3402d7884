/*
 * Plain class holding read-only fields, so equality compares identity, not values.
 */
package com.teltevex.app.data

class AdPost(
    val adminUserId: String,
    val link: Any,
    val name: String,
    val path: String,
    val picId: String,
    val type: String
)
