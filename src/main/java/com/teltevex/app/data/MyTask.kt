/*
 * Holds one user's task entry, with times, price and state kept as strings, optional content and
 * member pictures, and two sets of integer state codes; the state string must be converted before
 * it is compared with them.
 */
package com.teltevex.app.data

class MyTask(
        val checkTime: String,
        val createTime: String,
        val headPic: String?,
        val myTaskId: String,
        val overdue: Any,
        val price: String,
        val state: String,
        val submitTime: String,
        val taskId: String,
        val title: String,
        val userId: String,
        val content: String?,
        val pic: String?,
        val memberId: String?,
        val memberPic: String?
) {
    companion object {

        const val STATE_IN_PROCESS = 0
        const val STATE_PASSED = 1
        const val STATE_NO_PASS = 2
        /**
         * Differs from RETURN_STATE_EXPIRED, which is 3; the other codes in both sets match, and
         * only the return set has an invalid code.
         */
        const val STATE_EXPIRED = 101
        const val STATE_PENDING_REVIEW = 4

        const val STATE_COMMENTED = 5

        const val RETURN_STATE_IN_PROCESS = 0//待接单
        const val RETURN_STATE_PASSED = 1//已完成
        const val RETURN_STATE_NO_PASS = 2//驳回
        const val RETURN_STATE_EXPIRED = 3//已过期
        const val RETURN_STATE_PENDING_REVIEW = 4//审核中
        const val RETURN_STATE_COMMENTED = 5//已评价
        const val RETURN_STATE_INVALID = 6//已失效
    }
}
