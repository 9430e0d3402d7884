/*
 * Requests a token refresh; callers pass the bare token, because the "Bearer " prefix is added
 * here.
 */
package com.teltevex.app.viewmodels.account

import com.teltevex.app.api.API

suspend fun refreshToken(auth: String) =
    API.service.refreshToken("Bearer $auth")
