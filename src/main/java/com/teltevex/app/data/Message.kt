/*
 * Holds one message's ids, optional text and pictures, and creation time, plus string codes for
 * unread and read.
 */
package com.teltevex.app.data

data class Message(
    val asee:String,
    val content:String?,
    val createTime:Long,
    val headPic:String?,
    val messageId:String,
    val messageUserId:String,
    val pic:String?,
    val userId:String
){
    companion object{
        const val UNREAD="0"
        const val READ="1"
    }
}
