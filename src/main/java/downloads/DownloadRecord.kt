/*
 * Realm model holding one download's metadata. It is stored under the class name
 * ArtworkMetaEntity, and several fields map to column names that differ from their Kotlin names
 * through @RealmField. Getters for nullable fields throw UninitializedPropertyAccessException
 * until a setter has run. clearHistory resets the history list and the downloaded byte count
 * together.
 */
package downloads

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

/**
 * Realm object that holds metadata for a single download.
 */

@RealmClass(name = "ArtworkMetaEntity")
open class DownloadRecord : RealmObject() {

    /**
     * These three counters default to Int.MAX_VALUE until assigned and persist under the columns
     * order, newOrder and topOrder.
     */
    @RealmField(name = "order") var attempts = Int.MAX_VALUE
    @RealmField(name = "newOrder") var maxAttempts = Int.MAX_VALUE
    @RealmField(name = "topOrder") var priority = Int.MAX_VALUE

    fun getDownloadId(): String = id ?: throw UninitializedPropertyAccessException("lateinit property id has not been initialized")
    fun setDownloadId(value: String) {
        id = value
    }

    fun getStatus(): String = status ?: throw UninitializedPropertyAccessException("lateinit property status has not been initialized")
    fun setStatus(value: String) {
        status = value
    }

    fun setProgress(value: Int) {
        progress = value
    }

    /**
     * Defaults to 0 and is stored in the shapesCount column.
     */
    fun getProgress(): Int = progress

    /**
     * The file we are downloading to.
     */

    fun getFile(): String = file ?: throw UninitializedPropertyAccessException("lateinit property file has not been initialized")
    fun setFile(value: String) {
        file = value
    }

    /**
     * Total bytes for the download.
     */

    var totalBytes: Long
        get() = totalSize
        set(value) {
            totalSize = value
        }

    /**
     * Backs totalBytes and is stored in the creationDate column; it defaults to 0.
     */
    @RealmField(name = "creationDate") private var totalSize: Long = 0

    /**
     * Total bytes downloaded.
     */

    var downloadedBytes: Long
        get() = downloadedBytesInternal
        set(value) {
            downloadedBytesInternal = value
        }

    /**
     * Backs downloadedBytes and is stored in the modificationDate column.
     */
    @RealmField(name = "modificationDate") private var downloadedBytesInternal: Long = 0

    fun getHistory(): RealmList<Int> = history ?: throw UninitializedPropertyAccessException("lateinit property history has not been initialized")

    fun setHistory(value: RealmList<Int>) {
        history = value
    }

    /**
     * Whether or not the download has been paused.
     */

    fun isPaused(): Boolean = paused
    fun setPaused(value: Boolean) {
        paused = value
    }

    /**
     * Most recent error encountered.
     */

    var errorMessage: String?
        get() = error
        set(value) {
            error = value
        }

    /**
     * Clear the history and reset the downloaded byte count.
     */
    fun clearHistory() {
        // getHistory throws if setHistory was never called, so clearHistory needs a history list
        // assigned first.
        getHistory().clear()
        downloadedBytes = 0
    }

    /**
     * Primary key read through getDownloadId.
     */
    @PrimaryKey private var id: String? = null
    private var status: String? = null
    @RealmField(name = "shapesCount") private var progress = 0
    @RealmField(name = "filePath") private var file: String? = null
    /**
     * Backs errorMessage and, unlike the other text fields, may legitimately stay null.
     */
    @RealmField(name = "serverHash") private var error: String? = null
    private var history: RealmList<Int>? = null
    /**
     * Backs isPaused and is stored in the isBundled column; it defaults to false.
     */
    @RealmField(name = "isBundled") private var paused = false
}
