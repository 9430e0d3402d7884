package com.teltevex.app.data

/**
 * 悬赏任务数据
 */
data class RewardTask(
    val aReal: String,
    val aRecommend: String,
    val auditCount: String?,
    val checkTime: String,
    val content: String,
    val createTime: Long,
    val failedCount: String,
    val guarantee: Any,
    val headPic: String?,        // 頭像，可能沒有
    val imprest: Double,
    val link: String,
    val name: String,
    val offCount: String,
    val payType: String?,        // 可能沒有
    val pic: String?,            // 任務圖片，可能沒有
    val price: Double,           // 報酬
    val recommendTime: Any,
    val remark: String?,         // 任務補充信息，可有可無
    val review: String,
    val state: String,
    val submitTime: String,
    val surplusNum: Int,
    val taskId: String,
    val taskNum: Int,
    val title: String,           // 任務標題
    val type: String,
    val underwayCount: String,
    val userId: String           // 發布者ID
)
