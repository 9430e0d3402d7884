package com.teltevex.app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog

/**
 * Dialog showing one layout, set when it is built so its views can be looked up at once. It has no
 * title and a transparent window, so the layout's own background shows; the window is as wide as
 * a phone's dialog (the layout's root loses its own width when inflated without a parent).
 */
class AppDialog(context: Context, @LayoutRes layoutId: Int) : AppCompatDialog(context) {

    val root: View = LayoutInflater.from(this.context).inflate(layoutId, null)

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
