package app.assets

/**
 * Downloads a picture and saves it, giving back the saved path.
 */
interface ImageLoader {
    enum class ErrorCode(val code: Int) {
        INVALID_URI(1), FAILED_TO_DECODE(2), FAILED_TO_STORE_TO_DISK(3), FAILED_TO_STORE_TO_DOWNLOAD(4)
    }

    suspend fun loadImage(imageURI: String): Result2<String>
}
