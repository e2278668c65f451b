/*
 * Keeps a downloaded copy of the SDK core JavaScript in app-private storage and falls back to a
 * bundled asset when no readable copy exists. resolveCoreJsPath builds the file path once and
 * remembers it, and the write, read, delete and existence helpers all go through that path.
 * updateBuildVersion deletes the stored copy whenever the build number recorded in shared
 * preferences is not 235, so calling it before loadCoreJs keeps a file from another build from
 * being loaded. Most disk work is moved onto the IO dispatcher.
 */
package app.controller

import android.content.Context
import android.content.SharedPreferences
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An implementation of [CoreJsFileStore] that stores the core JS in a file on disk.
 */
internal class CoreJsFileManager(private val appContext: Context) : CoreJsFileStore {

    override fun fileExists(path: String): Boolean {
        val theFile = File(path)
        return theFile.exists()
    }

    override suspend fun writeFile(fullPath: String, fileContents: String): Boolean =
        withContext(Dispatchers.IO) {
            return@withContext try {
                // bufferedWriter replaces any existing contents, and use closes the writer even
                // when write throws.
                File(fullPath).bufferedWriter().use { writer -> writer.write(fileContents) }
                true
            } catch (e: IOException) {
                DraraTixLog.e("Failed writing to file.")
                false
            }
        }

    override suspend fun writeCoreJs(fileContents: String): Boolean =
        withContext(Dispatchers.IO) {
            DraraTixLog.d("writetoCoreJSFile")
            return@withContext writeFile(resolveCoreJsPath(), fileContents)
        }

    override suspend fun deleteCoreJs(): Boolean = withContext(Dispatchers.IO) {
        val theFile = File(resolveCoreJsPath())
        try {
            // delete returns false when the file is absent or cannot be removed, so the result
            // cannot tell these cases apart.
            theFile.delete()
        } catch (exception: SecurityException) {
            DraraTixLog.e("Failed to delete core JS file", exception)
            false
        }
    }

    override fun readFile(fullPath: String): String? =
        try {
            // Only FileNotFoundException turns into null; any other IOException propagates to the
            // caller.
            File(fullPath).inputStream().bufferedReader().use { it.readText() }
        } catch (e: FileNotFoundException) {
            DraraTixLog.e("Error reading file for path $fullPath", e)
            null
        }

    override suspend fun updateBuildVersion() {
        return withContext(Dispatchers.IO) {
            val sharedPrefs: SharedPreferences =
                appContext.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)

            val lastBuildVersion: Int = sharedPrefs.getInt("sdk_build_version", 0)

            // On first run the default 0 differs from 235, so the delete runs and 235 is stored;
            // later runs with 235 skip this block.
            if (235 != lastBuildVersion) {
                // Delete previously downloaded file
                deleteCoreJs()

                val editor: SharedPreferences.Editor = sharedPrefs.edit()
                editor.putInt("sdk_build_version", 235)
                editor.apply()
            }
        }
    }

    private var coreJsPath: String? = null
    override suspend fun resolveCoreJsPath(): String = withContext(Dispatchers.IO) {
        // After the first call the remembered path is returned, so the directory check and mkdirs
        // run only once per instance.
        return@withContext coreJsPath ?: run {
            val filesDir = appContext.filesDir.absolutePath + "/draraTix_js"
            val fileDir = File(filesDir)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val filePath = "$filesDir/draraTix_sdk_core.js"
            coreJsPath = filePath
            return@withContext filePath
        }
    }

    /**
     * Attempts to load the Core JS file from internal storage (path returned from
     * [resolveCoreJsPath]) and if that fails it loads from the assets directory
     */
    override suspend fun loadCoreJs(): String {
        // A null from the cached read, whether missing or unreadable, falls through to reading the
        // bundled asset as UTF-8.
        return withContext(Dispatchers.IO) {
            (if (isCoreJsCached()) readCachedCoreJs() else null)
                ?: appContext.assets.open("sdk_core.min.js")
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
        }
    }

    override suspend fun isCoreJsCached(): Boolean = fileExists(resolveCoreJsPath())
    override suspend fun readCachedCoreJs(): String? = withContext(Dispatchers.IO) {
        readFile(resolveCoreJsPath())
    }
}
