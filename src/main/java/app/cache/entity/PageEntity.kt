/*
 * Realm object stored as AdventureItemEntity and keyed by id, holding a page's position, optional
 * download record and timestamp under the columns index, artworkMeta and unlockTimestamp.
 */
package app.cache.entity

import downloads.DownloadRecord
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

@RealmClass(name = "AdventureItemEntity")
open class PageEntity : RealmObject() {
    @PrimaryKey lateinit var id: String

    @RealmField(name = "index") var position: Int = 0
    @RealmField(name = "artworkMeta") var payload: DownloadRecord? = null
    @RealmField(name = "unlockTimestamp") var timestamp: Long = 0L
}
