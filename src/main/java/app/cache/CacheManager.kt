package app.cache

import android.content.Context
import androidx.annotation.VisibleForTesting
import app.assets.DeviceUtils
import app.assets.ErrorType
import app.assets.FileStorage
import app.assets.Store
import app.assets.VideoCacher
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val vastJournalKey = "draratix_cache_journal_internal_vast"
private const val privateAssetJournalKey = "draratix_cache_journal_internal_asset"

class CacheManager(
	private val errorController: ClientErrorControllerIf,
	internal val context: Context,
	private val networkController: NetworkController,
	internal val journalStore: CacheStore = CacheStore(context),
	internal val adJournalFile: Store = FileStorage(vastJournalKey, errorController),
	internal val assetJournalFile: Store = FileStorage(privateAssetJournalKey, errorController),
	private val parentScope: CoroutineScope,
	private val threadAssert: ThreadAssert,
	private val rootJob: Job = SupervisorJob()
) : CoroutineScope, MediaAssetSource {
	/**
	 * Adds rootJob and Dispatchers.IO to parentScope's context, so every coroutine run in this
	 * scope is a child of rootJob and runs on IO threads; cancelDownloads with a null hash cancels
	 * exactly these children.
	 */
	private val ioScope: CoroutineScope =
		parentScope + parentScope.newCoroutineContext(rootJob + Dispatchers.IO)

	override val coroutineContext: CoroutineContext
		get() = ioScope.coroutineContext

	/**
	 * Downloads share journalStore with this class, so assets it writes are the ones
	 * deleteAssetFromDisk and clearCache later remove.
	 */
	private val assetDownloader = VideoCacher(
		context,
		errorController,
		networkController,
		journalStore,
		parentScope
	)

	/** Serializes linking ads to assets */
	private val mutex = Mutex()

	/**
	 * Maps an ad id to the job downloading the asset that ad is linked to; several ad ids may
	 * point to the same job when they share one asset.
	 */
	private val downloadJobs = ConcurrentHashMap<String, Job>()

	/**
	 * Keyed by whatever key callers pass: getOrCreateAdEntity looks up by ad URL, while
	 * storeAdEntity and removeAd use a preload id.
	 */
	private val adCache = ConcurrentHashMap<String, AdCacheEntity>()
	/**
	 * Keyed by the hashKey of the asset URL, never by the raw URL, so every lookup must hash
	 * first.
	 */
	private val assetCache = ConcurrentHashMap<String, AssetCacheEntity>()

	/** Map a url to an AdCacheEntity */
	override fun getOrCreateAdEntity(adUrl: String): AdCacheEntity {
		// A URL not yet cached gives a new entity that is not added to adCache; only storeAdEntity
		// puts entries in.
		return adCache.getOrElse(adUrl) {
			AdCacheEntity(adUrl, this)
		}
	}

	override fun getAdCache(): Map<String, AdCacheEntity> {
		threadAssert.runningOnMainThread()

		return Collections.unmodifiableMap(adCache)
	}

	/** Loads the cache journals into memory and removes unreferenced assets */
	override suspend fun loadJournals() {
		// The journal store is loaded first so the two loaders below read from it in its loaded
		// state.
		journalStore.loadJournals()

		val adCacheEntityMap = withContext(coroutineContext) {
			LoadAdCacheState(this@CacheManager)()
		}
		val assetCacheEntityMap = withContext(coroutineContext) {
			LoadAssetCacheState(this@CacheManager)()
		}
		// Resumes on the caller's context after the withContext blocks, and restoreCacheState
		// asserts the main thread, so loadJournals must be called from the main thread.
		restoreCacheState(adCacheEntityMap, assetCacheEntityMap)

		// Runs after the restore because it filters the freshly loaded assetCache; any asset no ad
		// points to is deleted from disk and from the journal.
		removeUnreferencedAssets() // cleanup assets that are not needed
	}

	override suspend fun removeAsset(assetUrl: String) {
		withContext(coroutineContext) {
			// The URL is hashed here; deleteAssetFromDisk expects a key that is already hashed.
			deleteAssetFromDisk(assetUrl.hashKey())
		}
	}

	suspend fun deleteAssetFromDisk(assetKey: String) {
		withContext(coroutineContext) {
			DraraTixLog.d("Removing asset from disk with key: $assetKey")
			val deleteResult = journalStore.deleteAsset(assetKey)

			// A failed delete is only logged and reported, never thrown, so callers carry on as if
			// it succeeded.
			if (!deleteResult) {
				val errorMessage = "There was an error removing the asset with assetKey: $assetKey"
				DraraTixLog.e(errorMessage)
				errorController.sendClientError(ErrorType.HYPRErrorTypeCacheJournal, errorMessage, 4)
			}
		}
	}

	override suspend fun cancelDownloads(adHash: String?) {
		if (adHash == null) {
			DraraTixLog.d("cancelDownloads()")
			DraraTixLog.d("Jobs being cancelled:")
			rootJob.children.forEach{
				DraraTixLog.d(it.toString())
			}
			// cancelChildren leaves rootJob itself active, so new downloads can still start
			// afterwards.
			rootJob.cancelChildren()
		}
		else {
			// An unknown hash does nothing.
			downloadJobs[adHash]?.cancel()
		}
	}

	/** cache remove operation */
	override suspend fun removeAd(key: String) {
		withContext(Dispatchers.IO) {
			DraraTixLog.d("remove ad with id $key")
			val adCacheEntity = adCache[key]
			adCache.remove(key)
			withContext(this@CacheManager.coroutineContext) {
				RemovePreloadId(this@CacheManager, key)()
			}

			// The asset journal is written before the ad journal, after RemovePreloadId has run on
			// the IO scope.
			saveAssetCacheJournal()
			saveAdCacheJournal()
		}

	}

	override suspend fun removeUnreferencedAssets() {
		withContext(Dispatchers.IO) {
			// filter copies the matches into a list first, so removeAssetEntry can change
			// assetCache safely during the loop; each removal rewrites the asset journal, so three
			// unreferenced assets cause three writes.
			val assets = assetCache.values.filter { it.adsToPreloadIdSet.size == 0 }
			assets.forEach { assetCacheEntity ->
				removeAssetEntry(assetCacheEntity)
			}
		}
	}

	override suspend fun saveAdCacheJournal() {
		withContext(coroutineContext) {
			val journalJson = JSONObject()
			adCache.forEach {
				// Each entry is stored as a JSON string rather than a nested object, which is why
				// parseAdCacheJournal reads values with getString before deserializing.
				journalJson.put(it.key, it.value.toJSONString())
			}

			threadAssert.runningOnBackgroundThread() // check that we are doing expensive IO on background thread
			val success = adJournalFile.writeJournal(context, journalJson.toString())
			if (success) {
				DraraTixLog.d("Cache Journal saved to file")
			} else {
				DraraTixLog.e("There was an error saving the Ad cache journal")

				errorController.sendClientError(
					ErrorType.HYPRErrorTypeCacheJournal,
					"There was an error saving the Ad cache journal",
					4
				)
			}
		}
	}

	override suspend fun saveAssetCacheJournal() {
		withContext(coroutineContext) {
			val journalJson = JSONObject()
			assetCache.onEach { journalJson.put(it.key, AssetCacheEntity.a(it.value)) }
			// Indenting by two spaces makes the log readable; the same indented text is what goes
			// to the file.
			val json = journalJson.toString(2)
			DraraTixLog.d(
				"""writing the following to asset cache
        |$json
      """.trimMargin()
			)

			val success = assetJournalFile.writeJournal(context, json)

			if (success) {
				DraraTixLog.d("Cache Journal saved to file")
			} else {
				DraraTixLog.e("There was an error saving the Asset cache journal")

				errorController.sendClientError(
					ErrorType.HYPRErrorTypeCacheJournal,
					"There was an error saving the Asset cache journal",
					4
				)
			}
		}
	}

	override fun restoreCacheState(
		adCacheEntityMap: Map<String, AdCacheEntity>,
		assetCacheEntityMap: Map<String, AssetCacheEntity>
	) {
		threadAssert.runningOnMainThread()

		DraraTixLog.d("setCacheStateToMemory")

		// Clear then putAll replaces the contents instead of merging, and keeps the same map
		// instances that other methods hold.
		adCache.clear()
		adCache.putAll(adCacheEntityMap)

		assetCache.clear()
		assetCache.putAll(assetCacheEntityMap)
	}

	override fun parseAdCacheJournal(adCacheJson: JSONObject): Map<String, AdCacheEntity> {
		DraraTixLog.d("populateAdCacheJournal: $adCacheJson")
		// Create new cache entities extract values from input json
		val newAdCache = mutableMapOf<String, AdCacheEntity>()

		val keys: Iterator<String> = adCacheJson.keys()
		while (keys.hasNext()) {
			val key: String = keys.next()
			val jsonString: String = adCacheJson.getString(key)
			// Each entity is given this manager as its source, like those made in
			// getOrCreateAdEntity.
			val entity = AdCacheEntity.deserialize(jsonString, this)
			newAdCache[key] = entity
		}
		return newAdCache
	}

	override fun parseAssetCacheJournal(assetCacheJson: JSONObject): Map<String, AssetCacheEntity> {
		DraraTixLog.d("populateAssetCacheJournal: $assetCacheJson")
		val newAssetCache = mutableMapOf<String, AssetCacheEntity>()

		val keys: Iterator<String> = assetCacheJson.keys()
		while (keys.hasNext()) {
			val key: String = keys.next()
			val jsonString: String = assetCacheJson.getString(key)

			val entity = AssetCacheEntity.deserialize(jsonString, this)
			newAssetCache[key] = entity
		}
		return newAssetCache
	}

	/**
	 * Deletes the asset from disk and removes its entry from the asset cache
	 */
	@VisibleForTesting
	internal suspend fun removeAssetEntry(asset: AssetCacheEntity) {
		withContext(coroutineContext) {
			// Order matters: the file is deleted from disk, the entry is dropped under the same
			// hashed key, and the journal is then saved so it no longer lists the asset.
			removeAsset(asset.assetUrl)
			assetCache.remove(asset.assetUrl.hashKey())
			saveAssetCacheJournal()
		}
	}

	override suspend fun markAssetIncomplete(assetUrl: String) {
		// An unknown URL changes nothing and causes no journal write.
		assetCache[assetUrl.hashKey()]?.let {
			it.cacheComplete = false
			saveAssetCacheJournal()
		}
	}

	/** Retrieve the AssetCacheEntity or create a new one */
	override suspend fun getAssetCacheEntity(assetUrl: String): AssetCacheEntity {
		// A missing url gives a fresh entity that is not put into
		// assetCache.
		return assetCache[assetUrl.hashKey()] ?: AssetCacheEntity(assetUrl)
	}

	override suspend fun putAsset(assetUrl: String, assetCacheEntity: AssetCacheEntity) {
		withContext(Dispatchers.IO) {
			// An existing entry under the same hashed key is replaced.
			assetCache[assetUrl.hashKey()] = assetCacheEntity
			saveAssetCacheJournal()
		}
	}

	/**
	 * Associated an ad id with an asset url and start the download
	 */
	override suspend fun linkAdToAsset(assetUrl: String, adId: String) {
		coroutineScope {
			// The lock is held until cacheVideoAsset returns, so the getOrPut, the link and the
			// download start run for one caller at a time; two links to the same URL therefore
			// share one entity.
			mutex.withLock {
				withContext(Dispatchers.IO) {

					val assetKey = assetUrl.hashKey()
					// update the asset cache with the asset for the ad
					val assetCacheEntity =
						assetCache.getOrPut(assetKey) {
							AssetCacheEntity(assetUrl)
						}

					// connect the ad to the asset
					assetCacheEntity.adsToPreloadIdSet.add(adId)

					// start the asset download
					cacheVideoAsset(assetCacheEntity)
				}
			}
		}
	}

	suspend fun cacheVideoAsset(assetCacheEntity: AssetCacheEntity) {
		withContext(coroutineContext) {
			// Each ad linked to the asset can stop this download through cancelDownloads.
			assetCacheEntity.adsToPreloadIdSet.forEach { downloadJobs[it] = coroutineContext.job }
			// Jobs are registered even for a complete asset, but no download is started for it.
			if (!assetCacheEntity.cacheComplete) {
				val assetDeferred = assetDownloader.downloadVideo(
					assetCacheEntity.assetUrl
				)

				withContext(this@CacheManager.coroutineContext) {
					CacheVideoAsset(this@CacheManager, assetDeferred, assetCacheEntity)()
				}
			}
		}
	}

	override suspend fun clearCache(): Boolean {
		return withContext(Dispatchers.IO) {
			DraraTixLog.d("clearCache")

			// Downloads are cancelled first so that no running download can write entries back
			// after the maps are cleared.
			cancelDownloads()

			adCache.clear()
			assetCache.clear()

			// Empty journals are saved before the files are deleted below.
			saveAdCacheJournal()
			saveAssetCacheJournal()
			val success = journalStore.deleteAll()

			val deleteAdCacheJournal = adJournalFile.deleteFile(context)
			if (!deleteAdCacheJournal) {
				DraraTixLog.e("Error deleting file in internal storage")
			}

			val deleteAssetCacheJournal = assetJournalFile.deleteFile(context)
			if (!deleteAssetCacheJournal) {
				DraraTixLog.e("Error deleting file in internal storage")
			}

			// The result reflects only journalStore.deleteAll; failures deleting the journal files
			// are only logged.
			success
		}
	}

	// returns the first asset cache entity linked to the given ad id, or null
	override fun findAssetForAdId(adId: String): AssetCacheEntity? {
		// ConcurrentHashMap has no defined iteration order, so when several assets share the ad
		// id, which one is returned is not fixed.
		return assetCache.values.firstOrNull { it.adsToPreloadIdSet.contains(adId) }
	}

	/**
	 * Saves the Ad entity under its preload id to the cache and saves
	 * to the cache journal
	 */
	override suspend fun storeAdEntity(preloadId: String, adEntity: AdCacheEntity) {
		threadAssert.runningOnMainThread()
		// Any entity already stored under this preload id is overwritten.
		adCache[preloadId] = adEntity
		saveAdCacheJournal()
	}

	override fun close() {
		this.journalStore.close()
	}

	companion object {
		/**
		 * Lives in the companion so callers can import CacheManager.hashKey and build the same
		 * keys assetCache uses.
		 */
		fun String.hashKey(): String = DeviceUtils.md5Hash(this)
	}
}
