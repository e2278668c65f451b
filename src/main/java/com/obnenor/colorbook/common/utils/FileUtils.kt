package com.obnenor.colorbook.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import app.campaign.util.readAssetText
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * The asset's whole text, or null when it cannot be read.
     */
    fun readAssetText(context: Context, path: String): String? = context.assets.readAssetText(path)

    /**
     * The movie of an artwork lives in the app's cache under the artwork id.
     */
    fun getMovieFile(context: Context, artworkId: String): File =
            File(context.cacheDir, "$artworkId.mp4")

    /**
     * The app's folder in the shared Pictures directory, created when missing.
     */
    @Suppress("DEPRECATION")
    fun getPublicPicturesDir(appName: String): File =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
                    .apply { mkdirs() }

    fun copyFile(source: File, target: File) {
        source.copyTo(target, overwrite = true)
    }

    fun saveBitmapAsPng(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Makes the file visible to the gallery apps.
     */
    fun scanMediaFile(context: Context, file: Uri, mimeType: String) {
        MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf(mimeType), null)
    }
}
