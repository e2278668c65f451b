/*
 * loadArtworks asks the content server for its listing and runs sync on an io thread. For each
 * listed artwork, toMeta reuses the stored meta or makes a new one and calls download only when
 * the file must change. download blocks that same thread until the body arrives. A failing artwork
 * is logged and skipped. The metas are saved before the categories are rebuilt, so the categories
 * only name artworks that have been stored.
 */
package artwork.sync

import android.content.Context
import app.artwork.ArtworkCategory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import app.artwork.isNewCategory
import app.repository2.ArtworkRepository
import com.obnenor.colorbook.common.remote.model.RemoteArtwork
import com.obnenor.colorbook.common.remote.model.RemoteContent
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

/**
 * Brings the artworks of the content server into the repository: downloads the SVG of every
 * remote artwork that is new or changed (its update date is the server hash), stores its meta and
 * adds it to its category and to the "new" and "top" lists. Bundled artworks keep their asset.
 */
class ArtworksLoader(
    private val context: Context,
    private val remoteSource: RemoteDataSource,
    private val repository: ArtworkRepository
) {

    /**
     * The returned subscription isn't kept, and errors from the request only end in a warning log.
     */
    fun loadArtworks() {
        remoteSource.getContent(context.packageName)
            .subscribeOn(Schedulers.io())
            .subscribe({ sync(it) }, { Timber.w(it, "Can't load remote artworks") })
    }

    private fun sync(content: RemoteContent) {
        // Indexed by id, so each remote artwork finds its stored meta; a missing entry means the
        // artwork is new.
        val current = repository.getAllArtworks().associateBy { it.id }
        // An artwork listed in several categories is handled once; distinctBy keeps its first
        // occurrence.
        val metas = content.categories
            .flatMap { it.artworks }
            .distinctBy { it.artworkId }
            .mapNotNull { remote ->
                try {
                    toMeta(remote, current[remote.artworkId])
                } catch (e: Exception) {
                    Timber.w(e, "Can't load artwork ${remote.name}")
                    null
                }
            }
        // When every artwork failed or none were listed, nothing is saved and the stored
        // categories stay as they were.
        if (metas.isEmpty()) return
        repository.saveArtworks(metas)

        // Only ids whose meta came back may enter a category, so a failed download never appears
        // in a list.
        val loaded = metas.map { it.id }.toSet()
        val categories = repository.loadCategories().associateBy { it.id }.toMutableMap()
        content.categories.forEach { remote ->
            val ids = remote.artworks.map { it.artworkId }.filter { it in loaded }
            val category = categories[remote.categoryId]
            // Stored ids stay first and new ones follow without duplicates: stored [a, b] plus
            // remote [b, c] gives [a, b, c]. An unknown category id is created with the remote
            // name.
            categories[remote.categoryId] = category?.copy(artworks = (category.artworks + ids).distinct())
                ?: ArtworkCategory(remote.categoryId, remote.name, ids)
        }
        val newIds = content.newArtworks.filter { it in loaded }
        val newCategory = categories.values.firstOrNull { it.isNewCategory() }
        // An empty newCategory only supplies the key. The stored "new" ids come first, then the
        // server's: stored [x] plus server [y, x] gives [x, y].
        categories[ArtworkCategory.newCategory(emptyList()).id] =
            ArtworkCategory.newCategory(((newCategory?.artworks ?: emptyList()) + newIds).distinct())
        val topIds = content.topArtworks.filter { it in loaded }
        // The top list is replaced, not merged, and only when the server names at least one loaded
        // artwork; otherwise the stored one stays.
        if (topIds.isNotEmpty()) {
            categories[ArtworkCategory.topCategory(emptyList()).id] = ArtworkCategory.topCategory(topIds)
        }
        // Categories left with no artworks are not written, for example a new remote category
        // whose artworks all failed.
        repository.updateCategories(categories.values.filter { it.artworks.isNotEmpty() })
    }

    private fun toMeta(remote: RemoteArtwork, current: ArtworkMeta?): ArtworkMeta {
        // Without an update date the image URL serves as the hash, so a changed URL also triggers
        // a download.
        val hash = remote.updateDate ?: remote.imageUrl
        // A new artwork starts with an empty path, which forces the download below; its paid or
        // free status comes from isPremium.
        val meta = current ?: ArtworkMeta(
            id = remote.artworkId,
            filePath = "",
            status = if (remote.isPremium) ArtworkStatus.PAID else ArtworkStatus.FREE,
            creationDate = System.currentTimeMillis()
        )
        // Bundled artworks are never downloaded. Others are downloaded when the hash changed, the
        // content isn't ready or there is no file yet.
        if (!meta.isBundled && (meta.serverHash != hash || !meta.isContentReady || meta.filePath.isEmpty())) {
            meta.filePath = download(remote).absolutePath
            // The hash is set only after the download returns, so a failed download leaves the old
            // hash and the next sync tries again.
            meta.serverHash = hash
        }
        // The three orders are refreshed on every sync, even when no download happens.
        meta.order = remote.order
        meta.newOrder = remote.newOrder
        meta.topOrder = remote.topOrder
        return meta
    }

    private fun download(remote: RemoteArtwork): File {
        // The file is named after the remote name, so a second download of the same name
        // overwrites it.
        val file = File(File(context.filesDir, "artworks"), "${remote.name}.svg")
        file.parentFile?.mkdirs()
        // blockingFirst holds the io thread until the body arrives. Its failure propagates to
        // sync's catch, and both streams are closed by use.
        remoteSource.fetchUrl(remote.imageUrl).blockingFirst().use { body ->
            file.outputStream().use { body.byteStream().copyTo(it) }
        }
        return file
    }
}
