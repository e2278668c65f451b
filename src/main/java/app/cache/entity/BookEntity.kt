/*
 * Realm object stored under the schema name AdventureEntity, keyed by id, and owning a list of
 * page entities.
 */
package app.cache.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

@RealmClass(name = "AdventureEntity")
open class BookEntity : RealmObject() {
    @PrimaryKey lateinit var id: String
    lateinit var items: RealmList<PageEntity>
    /**
     * Stored as activationDate; favorite below is stored as premiumUnlock.
     */
    @RealmField(name = "activationDate") var timestamp: Long = 0L
    @RealmField(name = "premiumUnlock") var favorite: Boolean = false
}
