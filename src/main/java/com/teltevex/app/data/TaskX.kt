/*
 * Holds one task record with its pricing, counts, times and review fields; only taskId is
 * non-null, so every other field may be absent.
 */
package com.teltevex.app.data

data class TaskX(
    val aReal: String?,
    val aRecommend: String?,
    val checkTime: String?,
    val content: String?,
    val createTime: Long?,
    val guarantee: Double?,
    val headPic: String?,
    val imprest: Double?,
    val link: String?,
    val name: String?,
    val payType: String?,
    val pic: String?,
    val price: Double?,
    val remark: String?,
    val review: String?,
    val state: String?,
    val submitTime: String?,
    val surplusNum: Int?,
    val taskId: String,
    val taskNum: Int?,
    val title: String?,
    val type: String?,
    val userId: String?,
    val auditCount: String?,
) {
    /**
     * State codes run from 0 to 4 and are Ints, while the state field is a String, so comparing
     * them needs a conversion.
     */
    companion object {
        const val STATE_OFF_SHOP = 3 // 下架
        const val STATE_PAUSE = 4 // 暂停
        const val STATE_NOT_PASS = 2 // 审核未通过
        const val STATE_PASSED = 0 // 通过
        const val STATE_PENDING_REVIEW = 1 // 待审核
    }
}
