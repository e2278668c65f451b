/*
 * Saves a bitmap as a JPEG file in the Pictures folder on external storage and returns the file's
 * path. It returns null when writing throws an IOException. The folder is created first if it is
 * missing.
 */
package app.assets

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Class for storing images
 */
class DiskPictureStore(
    private val context: Context
): PictureStore {
    override fun store(fileName: String, bitmap: Bitmap): String? {
        val directory = File(Environment.getExternalStorageDirectory(), "Pictures")
        if (!directory.exists()) {
            directory.mkdirs()
        }

        return try {
            val file = File(directory, fileName)
            // use closes the stream even when compress or flush throws, before the file is handed
            // to scanMediaFile.
            FileOutputStream(file).use { outStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                outStream.flush()
            }
            DeviceUtils.scanMediaFile(context, file.absolutePath)
            file.path
        } catch (e: IOException) {
            DraraTixLog.e("Exception when trying to store a picture", e)
            null
        }
    }
}
