/*
 * Converts between Realm entities and the adventure2 domain models in both directions, field by
 * field; pages are converted one at a time through toPageData or toPageEntity, and artwork
 * metadata goes through the realm artwork converters.
 */
package app.cache.entity

import adventure2.Adventure
import adventure2.AdventureItem
import app.data.realm.artworkMetaToModel
import app.data.realm.modelToArtworkMeta
import io.realm.RealmList

fun toBookData(
    bookEntity: BookEntity
): Adventure {
    return Adventure(
        id = bookEntity.id,
        items = bookEntity.items.map(::toPageData),
        activationDate = bookEntity.timestamp,
        premiumUnlock = bookEntity.favorite
    )
}

fun toPageData(entity: PageEntity): AdventureItem {
    // entity.payload!! throws NullPointerException when a stored page has no payload, even though
    // PageEntity allows null there.
    return AdventureItem(
        id = entity.id,
        index = entity.position,
        artwork = artworkMetaToModel(entity.payload!!),
        unlockTimestamp = entity.timestamp
    )
}

fun toBookEntity(model: Adventure): BookEntity {
    return BookEntity().apply {
        id = model.id
        // A new RealmList keeps the items in the same order as the model's list.
        items = RealmList<PageEntity>().apply {
            addAll(model.items.map(::toPageEntity))
        }
        timestamp = model.activationDate
        favorite = model.premiumUnlock
    }
}

fun toPageEntity(model: AdventureItem): PageEntity {
    return PageEntity().apply {
        id = model.id
        position = model.index
        payload = modelToArtworkMeta(model.artwork)
        timestamp = model.unlockTimestamp
    }
}
