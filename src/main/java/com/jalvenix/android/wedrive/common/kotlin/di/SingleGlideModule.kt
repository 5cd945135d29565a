/*
 * Sets the app-wide Glide defaults, picked up through the @GlideModule annotation, so every image
 * request starts from the options set below.
 */
package com.jalvenix.android.wedrive.common.kotlin.di

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class SingleGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Asks each decode for the 8-bits-per-channel format with alpha unless a request sets its
        // own format.
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
    }
}
