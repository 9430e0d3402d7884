/*
 * Triggers the newcomer task 5 status update, sending only UserRepository's authorization; returns
 * Any?.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun updateNewComerTask5StatusCall(): Any? {
    return API.service.updateNewComerTask5Status(UserRepository.authorization)
}
