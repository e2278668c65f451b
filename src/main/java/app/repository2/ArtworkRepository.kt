package app.repository2

import adventure2.Adventure
import app.artwork.Artwork
import app.artwork.ArtworkCategory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import app.artwork.isNewId
import app.artwork.isTopId
import artwork.ArtworkLoader
import com.obnenor.colorbook.common.data.storage.ContentStorage
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository that expose ability to fetch Artworks and Artwork metas implemented by databaseSource
 */
@Singleton
class ArtworkRepository @Inject constructor(
    private val databaseSource: ContentStorage,
    private val artworkParser: ArtworkLoader
) {

    /**
     * get ids of artworks that belong to adventures which are not fully unlocked,
     * so they are hidden from the categories
     *
     * @return list of ids
     */
    private val excludedIds: List<String>
        get() {
            // Recomputed from storage on every read. It collects the artwork ids of every
            // adventure that is not fully unlocked.
            return visibleCategories
                .flatMap { it.items }
                .map { it.artwork.id }
        }

    /**
     * send to be saved
     */
    fun saveArtworkMeta(artworkMeta: ArtworkMeta) {
        // Always persists the whole meta object, so any field changed by the caller is saved with
        // it.
        databaseSource.saveGame(artworkMeta).subscribe()
    }

    /**
     * reset artwork progress
     */
    fun resetArtwork(id: String): Completable {
        return (databaseSource.clearGameProgress(id))
    }

    /**
     * save artwork data progress and time to db
     * @param artwork artwork data
     */
    fun updateArtworkProgress(artwork: Artwork, shapeId: Int) {
        // The step is recorded before saving so that the saved meta already includes it.
        artwork.recordStep(shapeId)
        // A paid artwork becomes unlocked as soon as any progress is recorded.
        if (artwork.meta.isPaid()) {
            artwork.meta.status = ArtworkStatus.UNLOCKED
        }
        saveArtworkMeta(artwork.meta)
    }

    fun loadCategories(): MutableList<ArtworkCategory> {
        return databaseSource.collections.toMutableList()
    }

    /**
     * load artwork metadata from database
     */
    fun getArtworkMeta(id: String): ArtworkMeta? {
        return databaseSource.getGame(id)
    }

    fun getAllArtworks(): MutableList<ArtworkMeta> {
        return databaseSource.games.toMutableList()
    }


    fun getLastArtworkId(): String? {
        return databaseSource.language
    }

    fun getNextArtwork(): ArtworkMeta? {
        return databaseSource.selectedGame
    }

    fun saveArtworks(artworks: List<ArtworkMeta>) {
        databaseSource.saveGames(artworks)
    }

    fun updateCategories(ids: List<ArtworkCategory>) {
        databaseSource.updateCategories(ids)
    }

    /**
     * load artwork data
     * @param id Artwork id
     */
    fun loadArtwork(id: String): Observable<Artwork> {
        return loadArtworkMeta(id).map { artworkParser.loadArtwork(it) }
    }

    /**
     * reload artwork meta whenever artwork updated
     */
    fun loadArtworkMeta(id: String): Observable<ArtworkMeta> {
        return databaseSource.observeGame(id)
    }

    /**
     * Categories that contain at least one artwork which is not excluded.
     */
    val availableCategories: Observable<MutableList<ArtworkCategory>>
        get() {
            // The excluded ids are taken once, when this property is read. Later emissions keep
            // filtering against that snapshot, so adventures unlocked afterwards are not reflected
            // until the property is read again.
            val excluded = excludedIds
            return databaseSource.observeCollections()
                .map {
                    (it.filter { it.artworks.any { id -> !excluded.contains(id) } }).toMutableList()
                }
        }

    /**
     * Adventures that are not fully unlocked.
     */
    private val visibleCategories: MutableList<Adventure>
        get() = databaseSource.categories.filterNot { it.isFullyUnlocked }.toMutableList()

    /**
     * artwork list in a category
     *
     * @param category  paint Category ID
     * @param artworks artwork IDs in a category
     * @return artworks of the category without the excluded ones, sorted by descending order
     */
    fun loadSortedArtworks(category: String, artworks: List<String>): Observable<MutableList<ArtworkMeta>> {
        // A snapshot is taken here for the same reason as in availableCategories.
        val excluded = excludedIds
        return databaseSource.observeGames(artworks)
            .map { games ->
                (games.filterNot { it.id in excluded }
                    .sortedWith(Comparator { sort, current ->
                        when {
                            // Top takes precedence over new if a category matches both. Arguments
                            // are compared in reverse order, so larger orders come first. For
                            // example, orders 3, 1, 2 sort as 3, 2, 1.
                            category.isTopId() -> compareValues(current.topOrder, sort.topOrder)
                            category.isNewId() -> compareValues(current.newOrder, sort.newOrder)
                            else -> compareValues(current.order, sort.order)
                        }

                    })).toMutableList()
            }
    }

    /**
     * load all modified artworks whose content is ready
     */
    fun loadReadyArtworks(): Observable<List<ArtworkMeta>> {
        return databaseSource.observeGames()
            .map { games -> games.filter { it.isModified() && it.isContentReady } }
    }

    /**
     * save updated artwork ID
     */
    fun markArtworksSynced(ids: List<String>) {
        databaseSource.removeGames(ids)
    }

    /**
     * mark artwork opened, unlock it and set its modification date if not set yet
     */
    fun markArtworkOpened(id: String) {
        // An unknown id is ignored without saving anything.
        val meta = databaseSource.getGame(id) ?: return
        if (meta.isPaid()) {
            meta.status = ArtworkStatus.UNLOCKED
        }
        // A meta that is already modified keeps its existing modification date when it is opened
        // again.
        if (!meta.isModified()) {
            meta.modificationDate = System.currentTimeMillis()
        }
        databaseSource.saveGame(meta).subscribe()
    }
}
