/*
 * Loads bitmaps by URL through a two-level cache: soft references held in memory, and PNG files in
 * the app cache directory named by the URL's hash code. Both loadImage and downloadIfMissing check
 * isCached first. On a miss they call downloadAndCache, which fetches the image with retries and
 * then writes it to memory and disk. The inProgress set is shared state that downloadIfMissing
 * reads to skip a URL that is already being downloaded, and all work runs on the IO dispatcher.
 */
package app.assets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageCache(
    private val context: Context,
    internal val networkController: NetworkController,
    internal val memoryCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap(),
    private val maxRetries: Int = 3,
) : ImageSource {

    /**
     * Holds URLs whose download is underway; downloadAndCache adds and removes them, and
     * downloadIfMissing reads them.
     */
    private val inProgress: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    private suspend fun storeBitmap(bitmap: Bitmap, url: String) = withContext(Dispatchers.IO) {
        memoryCache[url] = SoftReference(bitmap)
        // The name must match what cacheFile builds, or readFromDisk and isCached would not find
        // the file.
        val file = File(context.cacheDir, url.hashCode().toString())
        try {
            BufferedOutputStream(FileOutputStream(file), 0xFFFF).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out)
                out.flush()
            }
        } catch (exception: IOException) {
            DraraTixLog.e("Exception storing the image $url to disk", exception)
        }
    }

    private suspend fun downloadAndCache(urlString: String): Result2<Bitmap> {
        return withContext(Dispatchers.IO) {
            inProgress.add(urlString)
            val bitmap = fetchBitmap(urlString)
            if (bitmap != null) {
                storeBitmap(bitmap, urlString)
            }
            // The URL leaves the set only after storeBitmap has finished the disk write, whether
            // or not the fetch succeeded.
            inProgress.remove(urlString)
            bitmap?.let {
                Result2.Success(bitmap)
            } ?: Result2.Failure("Failed to download and cache image", 0, null)
        }
    }

    override suspend fun downloadIfMissing(urlString: String) {
        withContext(Dispatchers.IO) {
            if (inProgress.contains(urlString)) {
                DraraTixLog.d("Image $urlString download already in progress")
                return@withContext
            }
            if (!isCached(urlString)) {
                // did not find this image in cache, download
                downloadAndCache(urlString)
            } else {
                DraraTixLog.d("Image $urlString already cached")
            }
        }
    }

    private suspend fun fetchBitmap(urlString: String): Bitmap? = withContext(Dispatchers.IO) {
        DraraTixLog.d("---fetchBitmap($urlString)")
        var retriesLeft = maxRetries
        var bitmap: Bitmap? = null
        // At least one request is made; retry until a bitmap arrives or retries run out
        do {
            val response = networkController.fetch(urlString) { inputStream ->
                inputStream.use {
                    BitmapFactory.decodeStream(
                        it,
                    )
                }
            }
            // A decoded bitmap is kept only when the response is a Success with a successful
            // response code; anything else counts as a failed attempt.
            if (response is NetworkResponse.Success && response.isResponseCodeSuccessful) {
                bitmap = response.value
            } else {
                DraraTixLog.e("error fetching bitmap $urlString")
            }
        } while (--retriesLeft > 0 && bitmap == null)
        bitmap
    }

    private suspend fun getCachedBitmap(urlString: String): Bitmap? = withContext(Dispatchers.IO) {
        // A cleared soft reference returns null here, so the PNG on disk is decoded instead.
        memoryCache[urlString]?.get() ?: readFromDisk(urlString)
    }

    private suspend fun readFromDisk(urlString: String) = withContext(Dispatchers.IO) {
        val file = cacheFile(urlString)
        BitmapFactory.decodeFile(file.absolutePath)
    }

    override suspend fun isCached(urlString: String) = withContext(Dispatchers.IO) {
        memoryCache.containsKey(urlString) || cacheFile(urlString).exists()
    }

    private suspend fun cacheFile(urlString: String) = withContext(Dispatchers.IO) {
        File(context.cacheDir, urlString.hashCode().toString())
    }

    override suspend fun loadImage(urlString: String): Result2<Bitmap> = withContext(Dispatchers.IO) {
        DraraTixLog.d("fetching [$urlString]")
        if (isCached(urlString).not()) {
            // did not find this image in cache, download
            return@withContext downloadAndCache(urlString)
        }
        getCachedBitmap(urlString).let {
            if (it == null) {
                // Null means the bitmap was found neither in memory nor on disk in decodable form,
                // even though isCached reported it present.
                return@withContext Result2.Failure("Failed to retrieve image from cache", 0, null)
            }
            Result2.Success(it)
        }
    }
}
