/*
 * Persists artworks, adventures and artwork categories in Realm behind ContentStorage, turning
 * entities into models on the way out and back on the way in. Adventures are stored as BookEntity,
 * artwork metas as DownloadRecord and categories as ArtworkEntry. Reads map results while their
 * Realm is open, so only plain models leave it, and each write runs in one transaction.
 * saveCategories merges with what is stored, while updateCategories replaces every category.
 */
package app.data.realm

import adventure2.Adventure
import app.artwork.ArtworkCategory
import app.artwork.ArtworkMeta
import app.cache.entity.BookEntity
import app.cache.entity.toBookData
import app.cache.entity.toBookEntity
import com.obnenor.colorbook.common.data.storage.ContentStorage
import downloads.ArtworkEntry
import downloads.DownloadRecord
import io.reactivex.Completable
import io.reactivex.Observable
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/**
 * ContentStorage on Realm: artwork metas (ArtworkMetaEntity), artwork categories (ArtworkEntry) and
 * adventures (AdventureEntity). Every call opens and closes its own Realm instance, so it can run
 * on any thread; observe* streams emit the current value and again after every write.
 */
class RealmArtworkStorage : ContentStorage {

    /**
     * use closes the Realm when block returns or throws, so block must turn managed objects into
     * plain models before it returns.
     */
    private fun <T> read(block: (Realm) -> T): T = Realm.getDefaultInstance().use(block)

    /**
     * executeTransaction commits when block returns and cancels if it throws, so a failed write
     * saves nothing.
     */
    private fun write(block: (Realm) -> Unit) {
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { block(it) } }
    }

    /**
     * defer opens a new Realm per subscriber, and doFinally closes it on completion, error or
     * disposal; distinctUntilChanged drops an emission whose mapped value equals the last one.
     */
    private fun <E : RealmModel, T : Any> observe(query: (Realm) -> RealmQuery<E>, map: (List<E>) -> T): Observable<T> =
        Observable.defer {
            val realm = Realm.getDefaultInstance()
            query(realm).findAll().asFlowable()
                .map { map(it) }
                .toObservable()
                .distinctUntilChanged()
                .doFinally { realm.close() }
        }

    //Categories
    override val selectedGame: ArtworkMeta?
        get() = games.firstOrNull { it.isPaid() && !it.isModified() }

    /**
     * These are adventures from BookEntity, unlike collections, which come from ArtworkEntry.
     */
    override val categories: List<Adventure>
        get() = read { realm -> realm.where(BookEntity::class.java).findAll().map(::toBookData) }

    /**
     * Null when no adventure has this id.
     */
    override fun getCategoryById(id: String): Adventure? =
        read { realm -> realm.where(BookEntity::class.java).equalTo("id", id).findFirst()?.let(::toBookData) }

    /**
     * Emits nothing while no adventure has the id, including after removeCategory; the stream
     * stays open instead of completing.
     */
    override fun observeCategory(id: String): Observable<Adventure> =
        observe({ it.where(BookEntity::class.java).equalTo("id", id) }, { it.map(::toBookData) })
            .filter { it.isNotEmpty() }
            .map { it.first() }

    override fun observeCollections(): Observable<List<ArtworkCategory>> =
        observe({ it.where(ArtworkEntry::class.java) }, { it.map(::adventureToModel) })

    //Games
    override fun getGame(id: String): ArtworkMeta? =
        read { realm -> realm.where(DownloadRecord::class.java).equalTo("id", id).findFirst()?.let(::artworkMetaToModel) }

    override val games: List<ArtworkMeta>
        get() = read { realm -> realm.where(DownloadRecord::class.java).findAll().map(::artworkMetaToModel) }

    override val collections: List<ArtworkCategory>
        get() = read { realm -> realm.where(ArtworkEntry::class.java).findAll().map(::adventureToModel) }

    /**
     * The unfinished artwork painted last.
     */
    override val language: String?
        get() = games
            .filter { it.isModified() && !it.isComplete() }
            .maxByOrNull { it.modificationDate }
            ?.id

    override fun observeGame(id: String): Observable<ArtworkMeta> =
        observe({ it.where(DownloadRecord::class.java).equalTo("id", id) }, { it.map(::artworkMetaToModel) })
            .filter { it.isNotEmpty() }
            .map { it.first() }

    override fun observeGames(): Observable<List<ArtworkMeta>> =
        observe({ it.where(DownloadRecord::class.java) }, { it.map(::artworkMetaToModel) })

    /**
     * Only records whose id is in ids are emitted; one added later with such an id shows up on the
     * next change.
     */
    override fun observeGames(ids: List<String>): Observable<List<ArtworkMeta>> =
        observe({ it.where(DownloadRecord::class.java).`in`("id", ids.toTypedArray()) }, { it.map(::artworkMetaToModel) })

    /**
     * insertOrUpdate replaces any stored record with the same primary key as a whole, progress
     * included.
     */
    override fun saveGames(games: List<ArtworkMeta>) {
        write { realm -> realm.insertOrUpdate(games.map(::modelToArtworkMeta)) }
    }

    /**
     * An adventure saved again keeps what it already has: the activation date, the premium unlock,
     * the unlock time of each item and the progress of each item's artwork.
     */
    override fun saveCategories(categories: List<Adventure>) {
        // Stored adventures are read inside the same transaction, so the merge sees exactly the
        // state this write replaces.
        write { realm ->
            val entities = categories.map { adventure ->
                val stored = realm.where(BookEntity::class.java).equalTo("id", adventure.id).findFirst()?.let(::toBookData)
                // Example: stored premiumUnlock true and incoming false gives true; the stored
                // activationDate always replaces the incoming one.
                val merged = if (stored == null) adventure else adventure.copy(
                    activationDate = stored.activationDate,
                    premiumUnlock = stored.premiumUnlock || adventure.premiumUnlock,
                    items = adventure.items.map { item ->
                        val storedItem = stored.items.firstOrNull { it.id == item.id }
                        // Items follow the incoming list, so a stored item missing from it is
                        // dropped. Example: stored unlockTimestamp 500 and incoming 0 gives 500;
                        // the stored artwork is kept only if isModified(), else the incoming one
                        // is used.
                        item.copy(
                            unlockTimestamp = maxOf(storedItem?.unlockTimestamp ?: 0L, item.unlockTimestamp),
                            artwork = storedItem?.artwork?.takeIf { it.isModified() } ?: item.artwork
                        )
                    }
                )
                toBookEntity(merged)
            }
            realm.insertOrUpdate(entities)
        }
    }

    /**
     * Replaces the stored categories with the given ones.
     */
    override fun updateCategories(categories: List<ArtworkCategory>) {
        // Delete and insert share one transaction, so observers see a single change; an empty list
        // leaves no categories.
        write { realm ->
            realm.delete(ArtworkEntry::class.java)
            realm.insertOrUpdate(categories.map(::modelToAdventure))
        }
    }

    /**
     * Nothing is written until the Completable is subscribed; the write then runs on the
     * subscriber's thread.
     */
    override fun saveGame(game: ArtworkMeta): Completable = Completable.fromAction {
        write { realm -> realm.insertOrUpdate(modelToArtworkMeta(game)) }
    }

    /**
     * Removes the adventure (BookEntity), not an ArtworkEntry category; an unknown id deletes
     * nothing.
     */
    override fun removeCategory(categoryId: String) {
        write { realm -> realm.where(BookEntity::class.java).equalTo("id", categoryId).findAll().deleteAllFromRealm() }
    }

    override fun removeGame(gameId: String) {
        removeGames(listOf(gameId))
    }

    /**
     * A missing record leaves nothing to clear; clearHistory changes the managed record inside the
     * transaction before it is saved back.
     */
    override fun clearGameProgress(gameId: String): Completable = Completable.fromAction {
        write { realm ->
            realm.where(DownloadRecord::class.java).equalTo("id", gameId).findFirst()
                ?.apply { clearHistory() }
                ?.let { realm.insertOrUpdate(it) }
        }
    }

    override fun removeGames(gameIds: List<String>) {
        // An empty list returns before any Realm is opened.
        if (gameIds.isEmpty()) return
        write { realm -> realm.where(DownloadRecord::class.java).`in`("id", gameIds.toTypedArray()).findAll().deleteAllFromRealm() }
    }
}
