package com.obnenor.colorbook.common.glide

import com.bumptech.glide.load.Key
import app.artwork.ArtworkMeta
import java.security.MessageDigest

/**
 * Cache key for an artwork preview.
 */
data class ArtworkPreviewKey(
    val meta: ArtworkMeta
) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Because the history is hashed in, an updated painting maps to a new disk entry instead
        // of its old preview.
        messageDigest.update(meta.id.toByteArray())
        // the painting history is part of the key
        messageDigest.update(meta.history.hashCode().toString().toByteArray())
    }
}
