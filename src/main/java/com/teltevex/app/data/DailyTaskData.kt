/*
 * Holds one daily task record with its commission, text and progress counts, plus state constants
 * and a mapping from a position index to a query-state code.
 */
package com.teltevex.app.data

data class DailyTaskData(
    val commission: Double,
    val content: String,
    val createTime: Long,
    val dailyTaskId: String,
    val doneSum: Int?,
    val myDailyTaskId: String?,
    val num: Int,
    val state: String?,
    val taskSum: Int?,
    val title: String,
    val userId: String?,
    val aShow: String
){

    companion object {
        const val STATE_RUNNING = 0
        const val STATE_DONE = 1
        const val STATE_FAILURE = 2

        //查询状态
        private const val QUERY_STATE_RUNNING = 0
        private const val QUERY_STATE_DONE = 1
        private const val QUERY_STATE_FAILURE = 2
        private const val QUERY_STATE_NEW = 3

        // Maps an index to its query state; unknown indexes count as new
        fun getQueryState(index: Int): Int {
            // Indexes 1 to 3 map to their index minus one (for example, 2 gives 1), while 0 maps
            // to 3, so the first position asks for new tasks.
            when (index) {
                0 -> return QUERY_STATE_NEW
                1 -> return QUERY_STATE_RUNNING
                2 -> return QUERY_STATE_DONE
                3 -> return QUERY_STATE_FAILURE
            }
            return QUERY_STATE_NEW
        }
    }
}
