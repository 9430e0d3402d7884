/*
 * Holds one check-in record: user and combat ids, creation time, money amount, remark and a type
 * code.
 */
package com.teltevex.app.data

data class MyCheckInState(

    val combatId: String,
    val createTime: Long,
    val money: Double,
    val remark: String,
    val type: String,
    val userId: String


) {
    companion object {

        const val TYPE_FAILED = "1";
        const val TYPE_SUCCESS = "";
    }
}
