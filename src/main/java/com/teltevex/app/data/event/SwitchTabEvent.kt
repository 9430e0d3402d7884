package com.teltevex.app.data.event

/**
 * 切换
 */
class SwitchTabEvent(val tabIndex: Int) {
}
