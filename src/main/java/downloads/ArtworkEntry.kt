/*
 * Realm model for an artwork entry keyed by id, holding a title and a list of artwork strings. The
 * persisted fields are nullable and private, and each getter throws
 * UninitializedPropertyAccessException while its field is still null, so every field must be set
 * before it is read.
 */
package downloads

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ArtworkEntry : RealmObject() {

    fun getArtworkId(): String = id ?: throw UninitializedPropertyAccessException("lateinit property id has not been initialized")
    fun setArtworkId(value: String) {
        id = value
    }

    fun getTitle(): String = title ?: throw UninitializedPropertyAccessException("lateinit property title has not been initialized")
    fun setTitle(value: String) {
        title = value
    }

    fun getArtworks(): RealmList<String> = artworks ?: throw UninitializedPropertyAccessException("lateinit property artworks has not been initialized")
    fun setArtworks(value: RealmList<String>) {
        artworks = value
    }

    @PrimaryKey private var id: String? = null
    private var title: String? = null
    private var artworks: RealmList<String>? = null
}
