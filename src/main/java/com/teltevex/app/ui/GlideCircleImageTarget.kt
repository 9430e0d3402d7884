/*
 * A Glide bitmap target that shows each loaded bitmap in its ImageView as a circle.
 */
package com.teltevex.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.request.target.BitmapImageViewTarget

class GlideCircleImageTarget(private val context: Context, view: ImageView?) : BitmapImageViewTarget(view) {

    override fun setResource(resource: Bitmap?) {
        // Wraps the bitmap using the app resources, so the drawable is sized by screen density.
        val drawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
        // Clips the drawable to a circle whose diameter is the shorter side of the bitmap.
        drawable.isCircular = true
        view?.setImageDrawable(drawable)
    }
}
