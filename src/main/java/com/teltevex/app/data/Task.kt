/*
 * Pairs a TaskX with its list of TaskProcess entries.
 */
package com.teltevex.app.data

data class Task(
    val task: TaskX,
    val taskProcessList: List<TaskProcess>,
)
