/*
 * Plain data holder for a picture entry with an optional link; the companion holds two integer
 * type constants.
 */
package com.teltevex.app.data

data class BannerData(
    val adminUserId: String,
    val link: String?,
    val name: String,
    val path: String,
    val picId: String,
    val type: String
) {
    companion object {
        const val TYPE_HOME_BANNER = 1
        const val TYPE_HOME_AD = 2
    }
}
