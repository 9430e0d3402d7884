/*
 * Holds one withdrawal record. Its companion holds the integer codes for the method, state and
 * type fields, which arrive as strings.
 */
package com.teltevex.app.data

data class WithdrawRecordData(
    val charge: Double,
    val creationTime: Long,
    val method: String,// 0:微信;1:支付宝
    val money: Double,
    val name: String,
    val overTime: Any,
    val state: String,
    val type: String,
    val userId: String,
    val withdrawId: String
) {

    companion object {

        const val METHOD_WECHAT = 0
        const val METHOD_ALIPAY = 1

        const val STATE_IN_PROCESSING = 0
        const val STATE_DONE = 1
        const val STATE_FAILED = 2

        const val TYPE_TOPUP_BALANCE = 0
        const val TYPE_CASH_BALANCE = 1

        /**
         * Parses state with toInt, so a non-numeric value throws NumberFormatException. Codes 0, 1
         * and 2 map to their labels, e.g. "1" gives 已完成, and any other number gives an empty
         * string.
         */
        fun getStateStr(state: String): String {
            return when (state.toInt()) {
                STATE_IN_PROCESSING -> {
                    "审核中"
                }
                STATE_DONE -> {
                    "已完成"
                }
                STATE_FAILED -> {
                    "不通过"
                }
                else -> {
                    ""
                }
            }
        }
    }
}
