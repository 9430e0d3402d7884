/*
 * Plain holder for one review task. content, pic and userPhone may be null, and every other field
 * is a required string.
 */
package com.teltevex.app.data

class ReviewTask(val content: String?, val myTaskCreateTime: String, val myTaskId: String,
                 val myTaskProcessId: String, val pic: String?, val taskProcessId: String,
                 val taskProcessSort: String, val taskProcessTitle: String, val taskTitle: String,
                 val userHeadPic: String, val userId: String, val userPhone: String?)
