/*
 * Converts between Realm entity objects and in-memory models in both directions: DownloadRecord
 * with ArtworkMeta, and ArtworkEntry with ArtworkCategory. Each pair of functions maps the same
 * fields in opposite directions, so a record written by one function reads back through its
 * partner.
 */
package app.data.realm

import app.artwork.ArtworkCategory
import app.artwork.ArtworkHistory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import downloads.ArtworkEntry
import downloads.DownloadRecord
import io.realm.RealmList

/**
 * Wrapping the history in a LinkedHashSet drops repeated steps but keeps first-seen order, so a
 * stored history of 3, 5, 3 becomes 3, 5.
 */
fun artworkMetaToModel(entity: DownloadRecord): ArtworkMeta {
    return ArtworkMeta(
        id = entity.getDownloadId(),
        filePath = entity.getFile(),
        status = ArtworkStatus.valueOf(entity.getStatus()),
        creationDate = entity.totalBytes,
        modificationDate = entity.downloadedBytes,
        shapesCount = entity.getProgress(),
        history = ArtworkHistory(LinkedHashSet(entity.getHistory())),
        isBundled = entity.isPaused(),
        serverHash = entity.errorMessage,
        order = entity.attempts,
        newOrder = entity.maxAttempts,
        topOrder = entity.priority
    )
}

fun modelToArtworkMeta(data: ArtworkMeta): DownloadRecord {
    return DownloadRecord().apply {
        setDownloadId(data.id)
        setFile(data.filePath)
        // The status is stored as its enum name, which ArtworkStatus.valueOf reads back; an
        // unknown name would throw on reading.
        setStatus(data.status.toString())
        totalBytes = data.creationDate
        downloadedBytes = data.modificationDate
        setHistory(RealmList<Int>().apply { addAll(data.history.steps) })
        setProgress(data.shapesCount)
        setPaused(data.isBundled)
        errorMessage = data.serverHash

        attempts = data.order
        maxAttempts = data.newOrder
        priority = data.topOrder
    }
}

fun modelToAdventure(data: ArtworkCategory): ArtworkEntry {
    return ArtworkEntry().apply {
        setArtworkId(data.id)
        setTitle(data.title)
        // A fresh empty RealmList is installed first, so getArtworks() returns a list that holds
        // only the category's artworks.
        setArtworks(RealmList())
        getArtworks().addAll(data.artworks)
    }
}

fun adventureToModel(entity: ArtworkEntry): ArtworkCategory {
    return ArtworkCategory(
        id = entity.getArtworkId(),
        title = entity.getTitle(),
        artworks = entity.getArtworks().toMutableList()
    )
}
