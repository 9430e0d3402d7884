/*
 * Holds one task record as read-only properties, with some counts typed as nullable text and
 * others as numbers, and no behaviour of its own.
 */
package com.teltevex.app.data

/**
 * As a data class, equals, hashCode and copy cover every constructor property, so two tasks with
 * the same taskId but different counts are unequal.
 */
data class ADTask(
    val aBrowse: String?,
    val aDelete: String?,
    val aReal: String,
    val aRecommend: String,
    val auditCount: String?,
    val browseCount: Int,
    val browseId: String,
    val checkTime: String,
    val content: String,
    val createTime: Long,
    val failedCount: String?,
    val guarantee: String?,
    val headPic: String?,
    val imprest: Double,
    val link: String?,
    val name: String,
    val offCount: String?,
    val payType: String,
    val pic: String?,
    val price: Double,
    val recommendTime: Long?,
    val remark: String?,
    val review: String,
    val state: String,
    val submitTime: String,
    val surplusNum: Int?,
    val taskId: String,
    val taskNum: Int,
    val title: String,
    val type: String,
    val underwayCount: String?,
    val userId: String
)
