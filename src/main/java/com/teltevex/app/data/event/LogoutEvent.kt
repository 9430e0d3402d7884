package com.teltevex.app.data.event

/**
 * 退出登录Event
 */
class LogoutEvent {
}
