package com.teltevex.app.ui

/**
 * The ad banner loads its pictures as the main banner does.
 */
class ADBannerGlideImageLoader : BannerGlideImageLoader()
