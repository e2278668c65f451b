package app.cache.entity

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm needs open classes; lateinit fields must be set before use.
 */
open class BookEntity : RealmObject() {
    lateinit var id: String
    lateinit var items: RealmList<PageEntity>
    var timestamp: Long = 0L
    var favorite: Boolean = false
}
