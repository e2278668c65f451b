/*
 * Keeps video asset files under filesDir/draratix_assets, one file per key, plus a journal file
 * listing keys whose write finished. loadJournals must run first: until then, and after close,
 * journal is null, so journal updates are skipped and hasEntry is false. prepareAsset clears a key
 * before writeAsset fills it.
 */
package app.cache

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Video assets on disk, one file per asset key; the journal lists the keys whose download completed.
 */
class CacheStore(private val context: Context) {
    inner class Journal(val file: File) {
        val keys = mutableSetOf<String>()

        /**
         * A listed key with no file adds 0, since File.length() is 0 for a missing file.
         */
        fun size(): Long = keys.sumOf { File(dir, it).length() }

        fun save() = file.writeText(keys.joinToString("\n"))
    }

    private val dir get() = File(context.filesDir, "draratix_assets")

    var journal: Journal? = null
        private set

    fun loadJournals() {
        dir.mkdirs()
        journal = Journal(File(dir, "journal")).apply {
            if (file.exists()) keys += file.readLines().filter { it.isNotEmpty() }
        }
    }

    /**
     * True only when the key is journaled and its file still exists.
     */
    fun hasEntry(key: String) = journal?.keys?.contains(key) == true && File(dir, key).exists()

    fun getAssetPath(key: String, context: Context): String = File(dir, key).absolutePath

    fun getAssetSize(key: String) = File(dir, key).length()

    fun prepareAsset(key: String) {
        dir.mkdirs()
        deleteAsset(key)
    }

    /**
     * The key is journaled only after the whole stream is copied; on IOException this returns
     * false and the key stays out.
     */
    fun writeAsset(key: String, stream: InputStream): Boolean = try {
        File(dir, key).outputStream().use { stream.copyTo(it) }
        journal?.run { keys += key; save() }
        true
    } catch (e: IOException) {
        false
    }

    fun deleteAsset(key: String): Boolean {
        journal?.run { keys -= key; save() }
        val file = File(dir, key)
        // An already absent file counts as success.
        return !file.exists() || file.delete()
    }

    fun clearJournal() {
        journal?.run { keys.clear(); save() }
    }

    fun deleteAll(): Boolean {
        journal?.keys?.clear()
        return dir.deleteRecursively()
    }

    fun close() {
        journal = null
    }
}
