/*
 * A clickable text span that passes clicks to the given listener and draws its text in the given
 * color without an underline.
 */
package com.teltevex.app.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class TextClickSpan(val color: Int, val click: View.OnClickListener): ClickableSpan(){
    override fun onClick(widget: View) {
        click.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
