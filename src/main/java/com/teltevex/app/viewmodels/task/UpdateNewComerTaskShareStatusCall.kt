/*
 * Triggers the newcomer share-task status update, sending only UserRepository's authorization;
 * returns Any?.
 */
package com.teltevex.app.viewmodels.task

import com.teltevex.app.api.API
import com.teltevex.app.viewmodels.account.UserRepository

suspend fun updateNewComerTaskShareStatusCall(): Any? {
    return API.service.updateNewComerTaskShareStatus(UserRepository.authorization)
}
