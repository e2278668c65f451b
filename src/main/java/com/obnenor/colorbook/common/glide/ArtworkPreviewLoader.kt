/*
 * ModelLoader that maps each ArtworkPreviewKey to an ArtworkPreviewFetcher. The key is passed as
 * the LoadData source key, so its updateDiskCacheKey determines the disk cache identity.
 */
package com.obnenor.colorbook.common.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import app.artwork.Artwork

class ArtworkPreviewLoader(private val context: Context) : ModelLoader<ArtworkPreviewKey, Artwork> {

    override fun buildLoadData(model: ArtworkPreviewKey, width: Int, height: Int, options: Options): ModelLoader.LoadData<Artwork>? {
        // Width, height and options are not used here. Sizing and transparency are applied later
        // by ArtworkBitmapDecoder.
        return ModelLoader.LoadData<Artwork>(model, ArtworkPreviewFetcher(context, model))
    }

    override fun handles(model: ArtworkPreviewKey): Boolean = true

    /**
     * Factory for creating load models.
     */
    class Factory(
        private val context: Context
    ) : ModelLoaderFactory<ArtworkPreviewKey, Artwork> {
        /**
         * Each build call returns a new loader that shares the factory's context.
         */
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ArtworkPreviewKey, Artwork> {
            return ArtworkPreviewLoader(context)
        }

        // nothing to release
        override fun teardown() {
        }
    }
}
