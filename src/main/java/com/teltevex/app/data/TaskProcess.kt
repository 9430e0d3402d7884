/*
 * Holds one titled process entry, linked to its task by taskId, with an integer sort key.
 */
package com.teltevex.app.data

data class TaskProcess(
    val content: String,
    val createTime: String,
    val sort: Int,
    val taskId: String,
    val taskProcessId: String,
    val title: String,
    val type: String
)
