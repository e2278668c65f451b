package app.data.realm

import app.artwork.ArtworkCategory
import app.artwork.ArtworkHistory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import downloads.ArtworkEntry
import downloads.ArtworkMetaEntity
import io.realm.RealmList

/**
 * Status must be stored as an enum constant name, as modelToArtworkMeta writes it; any other
 * string makes valueOf throw IllegalArgumentException. LinkedHashSet drops duplicate history steps
 * and keeps the first-seen order.
 */
fun artworkMetaToModel(entity: ArtworkMetaEntity): ArtworkMeta {
    return ArtworkMeta(
        id = entity.id,
        filePath = entity.filePath,
        status = ArtworkStatus.valueOf(entity.status),
        creationDate = entity.creationDate,
        modificationDate = entity.modificationDate,
        shapesCount = entity.shapesCount,
        history = ArtworkHistory(LinkedHashSet(entity.history)),
        isBundled = entity.isBundled,
        serverHash = entity.serverHash,
        order = entity.order,
        newOrder = entity.newOrder,
        topOrder = entity.topOrder
    )
}

fun modelToArtworkMeta(data: ArtworkMeta): ArtworkMetaEntity {
    return ArtworkMetaEntity().apply {
        id = data.id
        filePath = data.filePath
        status = data.status.toString()
        creationDate = data.creationDate
        modificationDate = data.modificationDate
        // Steps are copied in iteration order into a new list rather than assigned by reference.
        history = RealmList<Int>().apply { addAll(data.history.steps) }
        shapesCount = data.shapesCount
        isBundled = data.isBundled
        serverHash = data.serverHash

        order = data.order
        newOrder = data.newOrder
        topOrder = data.topOrder
    }
}

fun modelToAdventure(data: ArtworkCategory): ArtworkEntry {
    return ArtworkEntry().apply {
        artworkId = data.id
        title = data.title
        artworks = RealmList()
        artworks.addAll(data.artworks)
    }
}

/**
 * toMutableList copies the artworks, so the model can change without touching the Realm list.
 */
fun adventureToModel(entity: ArtworkEntry): ArtworkCategory {
    return ArtworkCategory(
        id = entity.artworkId,
        title = entity.title,
        artworks = entity.artworks.toMutableList()
    )
}
