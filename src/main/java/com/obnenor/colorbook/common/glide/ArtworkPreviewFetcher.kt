/*
 * Glide data fetcher that loads the artwork for one ArtworkPreviewKey from the app assets. It
 * hands the result straight to the callback.
 */
package com.obnenor.colorbook.common.glide

import android.content.Context
import artwork.ArtworkLoader
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import app.artwork.Artwork

/**
 * Loads artwork data from the app assets.
 */
class ArtworkPreviewFetcher(context: Context,
                            private val item: ArtworkPreviewKey
) : DataFetcher<Artwork> {

    private val assetLoader = ArtworkLoader(context.assets)

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Artwork>) {
        // The load runs synchronously on whatever thread Glide calls this from.
        callback.onDataReady(assetLoader.loadArtwork(item.meta))
    }

    /**
     * Nothing is held open, so there is nothing to release.
     */
    override fun cleanup() {
    }

    /**
     * The load runs to completion inside loadData, so there is nothing to stop here.
     */
    override fun cancel() {
    }

    override fun getDataClass(): Class<Artwork> = Artwork::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL
}
