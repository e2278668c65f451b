package app.assets

import android.graphics.Bitmap

/**
 * Images of the ad screens, downloaded once and kept on disk.
 */
interface ImageSource {
    suspend fun downloadIfMissing(urlString: String)
    suspend fun isCached(urlString: String): Boolean
    suspend fun loadImage(urlString: String): Result2<Bitmap>
}
