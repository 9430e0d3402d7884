/*
 * Builds a SpannableString in which every match of each keyword becomes a colored, clickable
 * TextClickSpan.
 */
package com.teltevex.app.ui

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import java.util.regex.Matcher
import java.util.regex.Pattern

object TextUtils {

    /**
     * @description 设置字符串中的关键字颜色
     * @param text 原字符串
     * @param keywords 关键字
     * @param color 关键字颜色
     * @param listeners 关键字点击事件
     * @return 处理后的字符串
     */
    fun getSpanString(text: String, keywords: Array<String>, color: Int, listeners: Array<View.OnClickListener>): SpannableString {
        val span = SpannableString(text)

        keywords.forEachIndexed{index,value->
            val p = Pattern.compile(value);//正则表达式[搜索，查询]
            val m: Matcher = p.matcher(span)
            while (m.find()) {
                val start = m.start() //start,end,group方法和String里面的相同
                val end = m.end()
                // Every match gets its own span, and overlapping keywords keep all of their spans.
                span.setSpan(TextClickSpan(color, listeners[index]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return span
    }

}
