/*
 * Downloads a video into a cache store keyed by the MD5 of its URL, then checks it against free
 * storage, the expected length and a playability probe. downloadVideo drives the flow: it prepares
 * the entry and streams the body into storage through the fetch callback. It then reads size and
 * path back from the store, and isVideoPlayable and isCached look up the same keys. Failures are
 * logged, some are reported to the error controller, and all are folded into an Option result
 * rather than thrown.
 */
package app.assets

import android.annotation.TargetApi
import android.content.Context
import app.cache.CacheStore
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class VideoCacher(
    private val context: Context,
    private val errorController: ClientErrorControllerIf,
    private val networkController: NetworkController,
    private val storage: CacheStore,
    private val scope: CoroutineScope
) : CoroutineScope {
    /**
     * Delegating to the injected scope ties anything launched on this object to that scope's job
     * and cancellation.
     */
    override val coroutineContext
        get() = scope.coroutineContext

    @TargetApi(18)
    fun getAvailableStorage() = DeviceUtils.getAvailableStorageBytes()

    fun isCached(assetKey: String) = storage.hasEntry(assetKey)

    suspend fun downloadVideo(url: String) =
        withContext(Dispatchers.IO) {
            DraraTixLog.d("Starting video download.")

            try {
                // Hashing maps one URL to the same entry every time. isCached and isVideoPlayable
                // expect this hashed key, not the URL.
                val assetKey = DeviceUtils.md5Hash(url)
                storage.prepareAsset(assetKey)

                val response = networkController.fetch(url) {
                    storage.writeAsset(assetKey, it)
                }

                when {
                    // Network failure and non-success status codes both yield the no-argument
                    // result, while the disk-write failure and size mismatch below pass true
                    // instead.
                    response !is NetworkResponse.Success -> Option.BooleanOption()
                    !response.isResponseCodeSuccessful -> Option.BooleanOption()
                    !(response.value as Boolean) -> {
                        DraraTixLog.e("Download not put to disk.")
                        Option.BooleanOption(true)
                    }
                    else -> {
                        val freeSpaceLeft: Long = getAvailableStorage()
                        val videoLength = response.length

                        when {
                            // The storage check runs after the body was written, and equal sizes
                            // count as insufficient. For example, 50000000 bytes of video with
                            // 50000000 bytes free is reported as a caching error.
                            videoLength >= freeSpaceLeft -> {
                                errorController.sendClientError(
                                    ErrorType.HYPRErrorTypeVastCachingAssetError,
                                    "Failed to cache vast video. Insufficient storage. \n                  Free space left: $freeSpaceLeft, \n                  video length: $videoLength, \n                  video url: $url".trimMargin(),
                                    4
                                )

                                Option.BooleanOption()
                            }
                            else -> {
                                val downloadedSize = storage.getAssetSize(assetKey)
                                // Playability is probed before the size comparison, so an
                                // incomplete download can still send a not-playable client error.
                                val isPlayable = isVideoPlayable(assetKey)

                                if (downloadedSize != videoLength) {
                                    DraraTixLog.e("Incomplete Download. \n                |Downloaded: $downloadedSize. Expected: $videoLength.".trimMargin())
                                    Option.BooleanOption(true)
                                } else {
                                    Option.TimedOption(isPlayable, videoLength)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // isActive belongs to the withContext scope here, so cancellation is told apart
                // from a real failure and only logged at debug level. Both cases return the
                // no-argument result.
                if (isActive) {
                    DraraTixLog.e("Exception downloading video", e)
                } else {
                    DraraTixLog.d("Download cancelled for $url")
                }

                Option.BooleanOption()
            }
        }

    suspend fun isVideoPlayable(assetKey: String): Boolean =
        withContext(Dispatchers.IO) {
            val cachedAssetUrl = storage.getAssetPath(assetKey, context)

            // The client error is sent when the entry is missing or the file at its path fails the
            // playability check.
            if (!isCached(assetKey) || !DeviceUtils.isPlayableMedia(cachedAssetUrl)) {
                val errMsg = "Video NOT playable with asset key: ${assetKey}".also {
                    DraraTixLog.e(it)
                }
                errorController.sendClientError(
                    ErrorType.HYPRErrorTypeVastCachingAssetError,
                    errMsg,
                    4
                )

                false
            } else {
                true
            }
        }
}
