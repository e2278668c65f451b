/*
 * App-wide Glide setup. It applies default options to every request and registers a two-step
 * pipeline. First, an ArtworkPreviewKey model is loaded into an Artwork by the preview loader.
 * That Artwork is then decoded into a Bitmap by ArtworkBitmapDecoder, which uses Glide's shared
 * bitmap pool.
 */
package com.obnenor.colorbook.common.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import app.artwork.Artwork

@GlideModule
class ArtworkGlideModule : AppGlideModule() {

    /**
     * Defaults: center-crop, cache both source and transformed data on disk, encode as PNG, and
     * prefer RGB_565 decoding, which uses 2 bytes per pixel instead of 4.
     */
    private val requestOptions by lazy {
        RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .encodeFormat(Bitmap.CompressFormat.PNG)
            .encodeQuality(100)
            .format(DecodeFormat.PREFER_RGB_565)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        builder.setDefaultRequestOptions(requestOptions)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)

        registry
            .append(
                ArtworkPreviewKey::class.java,
                Artwork::class.java,
                ArtworkPreviewLoader.Factory(context)
            )
            .append(
                Artwork::class.java,
                Bitmap::class.java,
                ArtworkBitmapDecoder(glide.bitmapPool)
            )
    }

    /**
     * With manifest parsing off, Glide does not look for modules declared in the manifest.
     */
    override fun isManifestParsingEnabled() = false
}
