/*
 * Picks one paid artwork to offer and keeps its id and the last unlock time in shared preferences.
 * A remote-configured interval in hours gates the offer. getDrateLix keeps returning the stored
 * pick; unlockDrateLix marks the artwork opened, records the time and clears the pick, so the next
 * call chooses afresh.
 */
package dratelix

import app.artwork.ArtworkMeta
import app.repository2.ArtworkRepository
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DrateLixManager @Inject constructor(
    private val preferences: RxSharedPreferences,
    private val firebaseConfig: RemoteConfigManager,
    private val artworkRepository: ArtworkRepository
) {


    private val lastUnlockPictureTime: Preference<Long>
        get() = preferences.getLong("last_unlock_picture_time")

    private val selectedDrateLix: Preference<String>
        get() = preferences.getString("free_daily_picture_id")

    private val isDrateLixExpired: Boolean
        get() {
            // Example: with a 24-hour interval, the offer reopens once more than 86,400,000 ms
            // have passed since the last unlock; a time never set reads as 0L, so it counts as
            // expired.
            val currentTime = System.currentTimeMillis()
            // interval is configured in hours
            return currentTime - lastUnlockPictureTime.get() > firebaseConfig.getDailyPicIntervalHours() * 3600000L
        }

    fun getDrateLix(): ArtworkMeta? {
        val id = selectedDrateLix.get()
        // The stored pick is reused only while it is still paid and unmodified; otherwise control
        // falls through and the repository's next artwork replaces it.
        if (id.isNotBlank()) {
            artworkRepository
                .getArtworkMeta(id)?.takeIf { it.isPaid() && !it.isModified() }
                ?.let { return it }
        }
        return artworkRepository.getNextArtwork()?.also {
            selectedDrateLix.set(it.id)
        }
    }

    /**
     * Expiry is checked first, so getDrateLix, which may save a new pick, runs only once
     * expired.
     */
    fun isDrateLixAvailable(): Boolean =
        isDrateLixExpired && getDrateLix() != null

    fun unlockDrateLix(artworkId: String) {
        artworkRepository.markArtworkOpened(artworkId)
        lastUnlockPictureTime.set(System.currentTimeMillis())
        selectedDrateLix.delete()
    }

    companion object ChallengeLevelsData {

    }
}
