/*
 * Saves a bitmap as a full-quality JPEG in the shared Pictures collection and returns the content
 * URI string of the new entry.
 */
package app.assets

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi

/**
 * Stores pictures through MediaStore into Pictures, where API 29+ no longer allows direct writes.
 */
@RequiresApi(29)
class MediaStorePictureStore(private val context: Context) : PictureStore {
    /**
     * The result is a content URI, not a file path; it is null when the MediaStore row or its
     * output stream cannot be made.
     */
    override fun store(fileName: String, bitmap: Bitmap): String? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH places the entry under Pictures.
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val stream = context.contentResolver.openOutputStream(uri) ?: return null
        // use closes the stream even if compress throws; quality 100 is the JPEG maximum.
        stream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return uri.toString()
    }
}
