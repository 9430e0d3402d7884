/*
 * Holds one system parameter value whose type code gives its meaning.
 */
package com.teltevex.app.data

/**
 * 系统参数
 */
data class SysParam(
    val paramValue: String,
    val sysParamId: String,
    /**
     * 类型 1.推广链接
     */
    val type: String
) {
    /**
     * The type code "1" marks a promotion link value.
     */
    companion object {
        /**
         * 推广链接
         */
        const val TYPE_PROMOTION_LINK = "1"
    }
}
