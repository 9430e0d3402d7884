/*
 * Describes one instruction step of a task: type picks one of the TYPE_ constants, and the
 * optional fields hold its text, bitmap, link or image URL.
 */
package com.teltevex.app.model

import android.graphics.Bitmap

class InstructionsType(
    var type: Int,
    var textDescription: String = "",
    var photo: Bitmap? = null,
    var link: String? = null,
    var photoUrl: String? = null
) {

    companion object {
        const val TYPE_LINK = 0
        const val TYPE_GRAPHIC = 1
        const val TYPE_QR_CODE = 2
        const val TYPE_CARD_INFO = 3
        const val TYPE_CAPTURE = 4
        const val TYPE_VALID_TEXT = 5
    }
}
