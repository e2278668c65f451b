/*
 * Downloads an image on the IO dispatcher, decodes it to a bitmap and saves it through the
 * injected PictureStore. It returns the saved path, or a Result2.Failure carrying an ImageLoader
 * error code. Steps run in order: check the URI, fetch, decode, name the file, store. The class is
 * also a PictureStore that forwards to the injected one.
 */
package app.assets

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import app.ads.isValidUrl
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkImageLoader(
        private val networkController: NetworkController,
        private val store: PictureStore
): ImageLoader, PictureStore {
    override suspend fun loadImage(imageURI: String): Result2<String> = withContext(Dispatchers.IO) {
        // Returns early unless the URI passes isValidUrl or is a file URL, so no request is made.
        if (!isValidUrl(imageURI) && !URLUtil.isFileUrl(imageURI)) {
            val errorCode = ImageLoader.ErrorCode.INVALID_URI
            DraraTixLog.e("Picture URI is invalid")
            return@withContext Result2.Failure("Picture URI is invalid", errorCode.code, null)
        }
        try {
            val response: NetworkResponse<Bitmap> = networkController.fetch(imageURI) {
                it.use {
                    BitmapFactory.decodeStream(it)
                }
            }
            if (response is NetworkResponse.Success<Bitmap>) {
                val bm: Bitmap? = response.value
                // A null bitmap, or one whose width and height are both zero or less, counts as a
                // decode failure.
                if (bm == null || (bm.width <= 0 && bm.height <= 0)) {
                    return@withContext Result2.Failure("Picture failed to decode", ImageLoader.ErrorCode.FAILED_TO_DECODE.code, null)
                }
                // Only the first Content-Disposition value is used, and it may be null.
                val contentDisposition = response.headers["Content-Disposition"]?.get(0)
                val fileName = URLUtil.guessFileName(imageURI, contentDisposition, null)
                val filepath = store(fileName, bm)
                if (filepath != null) {
                    return@withContext Result2.Success(filepath)
                }
                return@withContext Result2.Failure("Picture failed to store to disk", ImageLoader.ErrorCode.FAILED_TO_STORE_TO_DISK.code, null)
            }
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error making request to image url: ${e.message}")
        }
        // Reached for non-success responses and for an IllegalArgumentException from the fetch.
        return@withContext Result2.Failure("Picture failed to download", ImageLoader.ErrorCode.FAILED_TO_STORE_TO_DOWNLOAD.code, null)
    }

    override fun store(fileName: String, bitmap: Bitmap): String? {
        return store.store(fileName, bitmap)
    }
}
