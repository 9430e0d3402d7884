/*
 * Triggers the newcomer task 1 status update, sending only UserRepository's authorization; returns
 * Any?.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun updateNewComerTask1StatusCall(): Any? {
    return API.service.updateNewComerTask1Status(UserRepository.authorization)
}
