package app.assets

import android.graphics.Bitmap

/**
 * Saves a picture and gives back its path, or null when it could not be saved.
 */
interface PictureStore {
    fun store(fileName: String, bitmap: Bitmap): String?
}
