package app.cache.entity

import downloads.DownloadRecord
import io.realm.RealmObject

open class PageEntity : RealmObject() {
    lateinit var id: String

    var position: Int = 0
    /**
     * Nullable here, but toPageData throws if this is null.
     */
    var payload: DownloadRecord? = null
    var timestamp: Long = 0L
}
