package com.teltevex.app.api

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's annotation processor generate GlideApp in this package; default options.
 */
@GlideModule
class AppGlideModuleImpl : AppGlideModule()
