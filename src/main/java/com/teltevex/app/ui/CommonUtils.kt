package com.teltevex.app.ui

object CommonUtils {
    /**
     * True when the text holds a character outside the basic plane (where emoji live) or one of
     * the symbol and dingbat blocks (U+2600-U+27BF).
     */
    fun containsEmoji(s: String): Boolean = s.any { Character.isSurrogate(it) || it in '\u2600'..'\u27BF' }
}
