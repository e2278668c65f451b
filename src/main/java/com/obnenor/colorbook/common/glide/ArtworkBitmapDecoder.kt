/*
 * Glide decoder that turns an Artwork into a Bitmap by rendering it at the requested width and
 * height. The result is wrapped in a BitmapResource bound to the pool, so Glide can recycle it. A
 * per-request boolean option selects transparent rendering. Because it is a disk option, it also
 * goes into the disk cache key.
 */
package com.obnenor.colorbook.common.glide

import android.graphics.Bitmap
import android.util.Size
import artwork.BitmapRenderer
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import app.artwork.Artwork

class ArtworkBitmapDecoder(
    private val pool: BitmapPool
) : ResourceDecoder<Artwork, Bitmap> {

    companion object {
        /**
         * A disk option changes the disk cache key, so requests that differ in this flag get
         * separate disk entries.
         */
        private val transparentOptionKey = Option.disk<Boolean>(
            "transparent_option",
            Option.CacheKeyUpdater { keyBytes, value, messageDigest ->
                messageDigest.update(keyBytes)
                // Hashes the key bytes and then one byte, 1 for true or 0 for false, so the two
                // settings produce different cache keys.
                messageDigest.update((if (value) 1 else 0).toByte())
            }
        )

        /**
         * Requests set this option to ask for transparent rendering.
         */
        fun getTransparentOptionKey(): Option<Boolean> = transparentOptionKey
    }

    /**
     * Accepts every Artwork regardless of options.
     */
    override fun handles(source: Artwork, options: Options): Boolean = true

    override fun decode(source: Artwork, width: Int, height: Int, options: Options): Resource<Bitmap>? {
        // When the request does not set the option, it is treated as false.
        return BitmapResource.obtain(
            BitmapRenderer.renderArtwork(
                source, Size(width, height),
                transparent = options.get(transparentOptionKey) ?: false
            ),
            pool
        )
    }
}
