/*
 * Removes the focus identified by focusId, attaching the authorization stored in UserRepository.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun unFocusUser(
    focusId: String
) = API.service.unFocusUser(
    UserRepository.authorization,
    focusId
)
