/*
 * Holds one task as a Room table row keyed by taskId. Properties typed nullable become nullable
 * columns. All other properties become non-null columns, so they need a value on every insert.
 */
package com.teltevex.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SimpleTask(
    @ColumnInfo(name = "a_real") val aReal: String?,
    @ColumnInfo(name = "a_recommend") val aRecommend: String?,
    /**
     * 审核时间
     */
    val checkTime: String,
    val content: String,
    @ColumnInfo(name = "create_time") val createTime: Long,
    val guarantee: Double?,
    val headPic: String?,
    val imprest: Double,
    val link: String?,
    val name: String,
    /**
     * 支付方式
     */
    @ColumnInfo(name = "pay_type") val payType: String?,
    /**
     * 主图
     */
    val pic: String,
    val price: Double,
    val remark: String?,
    val review: String,
    val state: String,
    /**
     * 提交时间
     */
    @ColumnInfo(name = "submit_time") val submitTime: String,
    @ColumnInfo(name = "surplus_num") val surplusNum: Int?,
    @PrimaryKey val taskId: String,
    @ColumnInfo(name = "task_num") val taskNum: Int?,
    val title: String,
    val type: String,
    @ColumnInfo(name = "user_id") val userId: String
)
