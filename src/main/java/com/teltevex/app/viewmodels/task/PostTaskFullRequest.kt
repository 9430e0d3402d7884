/*
 * Creates a task by passing fifteen separate string fields, after the stored authorization, to the
 * multi-field postTask overload.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

/**
 * All arguments are positional, so their order here must match postTask's parameter order exactly.
 */
suspend fun postTaskFullRequest(
    type: String,
    name: String,
    title: String,
    content: String,
    submitTime: String,
    checkTime: String,
    review: String,
    price: String,
    taskNum: String,
    imprest: String,
    link: String,
    guarantee: String,
    aReal: String,
    pic: String,
    taskJson: String
) = API.service.postTask(
    UserRepository.authorization,
    type, name, title, content, submitTime, checkTime, review, price, taskNum, imprest, link, guarantee, aReal, pic, taskJson
)
