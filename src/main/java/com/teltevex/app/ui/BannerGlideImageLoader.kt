package com.teltevex.app.ui

import android.content.Context
import android.widget.ImageView
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.youth.banner.loader.ImageLoader

/**
 * Loads one banner picture with Glide; a String path goes through API.getPicUrl first.
 */
open class BannerGlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideApp.with(context).load(if (path is String) API.getPicUrl(path) else path).into(imageView)
    }
}
