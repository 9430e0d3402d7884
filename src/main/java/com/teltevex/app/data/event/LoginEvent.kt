package com.teltevex.app.data.event

/**
 * 登录事件
 */
class LoginEvent {
}
