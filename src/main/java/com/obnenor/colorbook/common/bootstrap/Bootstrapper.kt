/*
 * Builds artwork metadata from the bundled asset folders and merges it into the artwork and
 * picture repositories. start stamps a shared timestamp and runs bootstrap on the io scheduler.
 * bootstrap snapshots the stored categories and artworks, then saves the adventure sections and
 * groups category and adventure artworks. It then works out which stored artworks to drop and
 * saves the merged artworks and the pruned categories. Separately, each emission of the session
 * subject triggers the artworks loader.
 */
package com.obnenor.colorbook.common.bootstrap

import adventure.Adventure
import android.content.Context
import app.artwork.ArtworkCategory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import com.obnenor.colorbook.common.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Singleton
import artwork.sync.ArtworksLoader
import io.reactivex.disposables.Disposable
import app.repository2.ArtworkRepository
import adventure2.AdventureItem
import adventure2.Adventure as AdventureSection
import app.lifecycle2.SessionTracker
import app.repository.PictureRepository
import timber.log.Timber

@Singleton
class Bootstrapper(
    private val context: Context,
    private val sessionTracker: SessionTracker,
    private val artworkRepository: ArtworkRepository,
    private val adventureRepository: PictureRepository,
    private val artworksLoader: ArtworksLoader
) {
    /**
     * start sets this before bootstrap runs, so every artwork and adventure section created in one
     * run shares this value. It stays 0 until start is called.
     */
    private var startTimeMillis = 0L

    init {
        // reload artworks whenever the session tracker emits
        sessionTracker
            .sessionSubject
            .subscribeBy(
                onError = { Timber.e(it) },
                onNext = {
                    artworksLoader.loadArtworks()
                }
            )
    }

    /**
     * The id drops the extension and then everything from the last "_free" onward, so
     * "cat_free.svg" and "cat.svg" both give "cat". The status is FREE when the flag is set or
     * when "_free" appears anywhere in the name; otherwise it is PAID.
     */
    private fun createArtwork(folder: String, fileName: String, free: Boolean = false): ArtworkMeta {
        val id = fileName.stripExtension().stripSuffix("_free")
        val artworkPath = "$folder/$fileName"
        val status = if (free || fileName.contains("_free")) {
            ArtworkStatus.FREE
        } else {
            ArtworkStatus.PAID
        }
        return ArtworkMeta(
            id = id,
            filePath = artworkPath,
            status = status,
            creationDate = startTimeMillis,
            isBundled = true
        )
    }

    /**
     * Each category id from the JSON list maps to the SVGs in artworks/<id> plus the adventure
     * artworks whose theme equals that id, and the category's id list is sorted descending.
     * Adventure artworks whose theme matches no listed category reach no category.
     */
    private fun groupArtworksByCategory(artworksByTheme: Map<String, List<ArtworkMeta>>): MutableMap<ArtworkCategory, List<ArtworkMeta>> {
        val result = loadArtworkCategoryIds()
            .map { categoryId ->
                val artworks = loadArtworksInCategory(categoryId) + (artworksByTheme[categoryId] ?: emptyList())
                val artworkIds = artworks
                    .map { artwork -> artwork.id }
                    .sortedDescending()

                ArtworkCategory(categoryId, categoryId, artworkIds) to artworks
            }.toMap().toMutableMap()
        // The values are read before this entry is added, so the new category repeats every
        // artwork of the listed categories instead of containing itself.
        result[ArtworkCategory.newCategory(result.values.toList().flatMap { it }.map { it.id })] = result.values.flatMap { it }
        return result
    }

    private fun loadAdventureArtworks(adventures: Array<Adventure>): LinkedHashMap<Adventure, List<ArtworkMeta>> {
        val adventureArtworks = linkedMapOf<Adventure, List<ArtworkMeta>>()
        // The linked map keeps the order of the given adventures, and every adventure artwork is
        // created FREE whatever its file name.
        adventures.forEach { adventure ->
            val adventureId = adventure.id

            val folderName = "adventures/$adventureId"
            val artworkFiles = folderName.listSvgAssets(context)
            val artworks = artworkFiles.map {
                createArtwork(folderName, it, true)
            }
            adventureArtworks[adventure] = artworks
        }
        return adventureArtworks
    }

    /**
     * Item positions follow the order in which the asset listing returned the files.
     */
    private fun toAdventureSections(adventureArtworks: Map<Adventure, List<ArtworkMeta>>): List<AdventureSection> = adventureArtworks.map { (adventure, artworks) ->
            AdventureSection(
                id = adventure.id,
                items = artworks.mapIndexed { index, artwork ->
                    AdventureItem(artwork.id, index, artwork)
                },
                activationDate = startTimeMillis
            )
    }

    private fun loadArtworksInCategory(category: String): List<ArtworkMeta> {
        val folderName = "artworks/$category"
        val artworkFiles = folderName.listSvgAssets(context)
        return artworkFiles.map {
            createArtwork(folderName, it)
        }

    }

    private fun loadArtworkCategoryIds(): List<String> {
        val categoryInstructions = FileUtils.readAssetText(context, ArtworkCategoriesPath.getArtworkCategoriesPath())
        // Expects the asset to hold a JSON array of category id strings, which sets the order in
        // which categories are built.
        return Gson().fromJson<Any?>(categoryInstructions, object : TypeToken<List<String>>() {}.type) as List<String>
    }

    private fun loadAdventureArtworkMap(): Map<String, List<ArtworkMeta>> {
        val adventureArtworks = loadAdventureArtworks(Adventure.values())
        // If two adventures share a theme, mapKeys keeps the artworks of the later adventure.
        val artworksByTheme = adventureArtworks.mapKeys { it.key.theme }.mapValues { it.value }

        adventureRepository.saveAll(toAdventureSections(adventureArtworks).toMutableList())
        return artworksByTheme
    }

    private fun bootstrap() {
        //---------------------------------------------------------------------------------------------
        //artworks part:
        //algorithm is like this:
        // 1. load the actual state of artworks in artworkRepository
        // 2. as the repository may be empty or not, we prepare to update it (merge or put)
        //---------------------------------------------------------------------------------------------

        val categories = artworkRepository.loadCategories()
        // Read before the adventures are saved: saving them stores their artworks too, and the
        // repository would no longer look empty on the first run.
        val currentArtworks = artworkRepository.getAllArtworks()

        //load artworks:
        val artworksByTheme = loadAdventureArtworkMap()
        //input sources:
        //1. artworks from files
        //2. artworks from adventures

        val currentArtworkCategoryMap = groupArtworksByCategory(artworksByTheme)


        // The new category repeats every artwork, so the set collapses entries that compare equal.
        val allAssetArtworks = currentArtworkCategoryMap.flatMap { it.value }.toSet()

        val allAssetArtworksIds = allAssetArtworks.map { it.id }

        val removedArtworks = mutableListOf<ArtworkMeta>()
        // A stored artwork is dropped only when its id is gone from the assets, it is unmodified,
        // and it is either bundled or has no server hash.
        currentArtworks.forEach { currentArtwork: ArtworkMeta ->
            if (!allAssetArtworksIds.contains(currentArtwork.id) && !currentArtwork.isModified() && (currentArtwork.isBundled || !currentArtwork.hasServerHash())) {
                //artwork is no longer in the assets and was not modified, so now we have to remove trace of that artwork from repository
                removedArtworks.add(currentArtwork)
            }
        }

        // On a first run everything from the assets is stored. Otherwise, stored artworks minus
        // the dropped ones are kept as they are, and only asset artworks with ids not yet stored
        // are added.
        val artworks = if (currentArtworks.isEmpty()) {
            //asset folder
            //map to artworks
            allAssetArtworks.toList()
        } else {
            //sync with local:
            val newArtworks = currentArtworks - removedArtworks + allAssetArtworks.filterNot { a -> currentArtworks.any { it.id == a.id } }
            // Any kept artwork whose id is in the assets is flagged as bundled, even one that was
            // not bundled before.
            newArtworks.forEach {
                if (allAssetArtworksIds.contains(it.id)) {
                    it.isBundled = true
                }
            }
            newArtworks
        }

        artworkRepository.saveArtworks(artworks)
        artworkRepository.markArtworksSynced(removedArtworks.map { it.id })


        // With no stored categories, the freshly built ones, including the new category, are used.
        // Otherwise each stored category is edited in place to keep only ids of bundled or
        // server-hashed artworks, and categories left empty are dropped.
        val categoryList = if (categories.isEmpty()) {
            currentArtworkCategoryMap.keys.toList()
        } else {
            val localArtworksWithoutStateConflicts = artworks.filter {
                it.isBundled || (it.isNotBundled() && it.hasServerHash())
            }
            categories.forEach { category ->
                category.artworks = category.artworks.filter { localArtworksWithoutStateConflicts.any { a -> a.id == it } }
            }

            categories.filter {
                it.artworks.isNotEmpty()
            }
        }
        //put categories
        artworkRepository.updateCategories(categoryList)
    }

    fun start() {
        startTimeMillis = System.currentTimeMillis()
        // bootstrap runs on an io thread; failures are only logged, and the subscription is not
        // kept.
        Single
            .create<Any> {
                bootstrap()
                it.onSuccess(Unit)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(t: Any) {
                    Timber.d("Bootstrapper:onSuccess()")
                }

                override fun onError(e: Throwable) {
                    Timber.d(e, "Can't perform bootstrapping.")
                }
            })
    }
}
