/*
 * Plain data holder for an update record; content is its only nullable field.
 */
package com.teltevex.app.data

data class ApkUpdateData (
    val file: String,
    val appVersionsId: String,
    val compulsory: String,
    val content: String?,
    val createTime: Long,
    val size: String,
    val versionName: String,
    val versionNum: Int
)
