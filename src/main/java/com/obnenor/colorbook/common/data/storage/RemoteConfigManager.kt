/*
 * Singleton wrapper around Firebase Remote Config that exposes typed values: bucket charges,
 * promo-card flags, the daily picture interval and enabled game codes. Construction sets the
 * minimum fetch interval and in-app XML defaults, then starts a first fetch-and-activate.
 * fetchConfigAsync repeats that fetch on each session emission. Getters read the activated values,
 * falling back to the defaults.
 */
package com.obnenor.colorbook.common.data.storage

import app.lifecycle2.SessionTracker
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.utils.extensions.BuildExtensions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigManager @Inject constructor(
    private val sessionTracker: SessionTracker
) {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    private enum class RemoteKey(val value: String) {
        BUCKET_TOOL_CHARGES_PER_REWARD("bucket_charges_per_reward"),
        SHOW_UNICORN_PROMO_CARD("show_unicorn_promo_card"),
        SHOW_LOWPOLY_PROMO_CARD("show_lowpoly_promo_card"),
        SHOW_WALLPAPERS_PROMO_CARD("show_wallpapers_promo_card"),
        DAILY_PIC_INTERVAL_HOURS("daily_free_pic_interval"),
        ENABLED_GAMES("enabled_game_codes")
    }

    init {
        // Minimum fetch interval in seconds is 1 in debug builds and 7200 (two hours) otherwise.
        // Fetches inside that window are served from cache.
        val interval = if (BuildExtensions.isDebug()) 1L else 7200L
        val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(interval).build()
        remoteConfig.setConfigSettingsAsync(settings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetchConfig()
    }

    private fun fetchConfig() {
        // Fetched values become visible to the getters only after this activation completes.
        remoteConfig.fetchAndActivate()
    }
    /**
     * Splits the comma-separated string, lowercases with Locale.US and trims each part, so "Alpha,
     * BETA" becomes [alpha, beta].
     */
    private fun getEnabledGameCodes() = remoteConfig.getString(RemoteKey.ENABLED_GAMES.value).split(",").map {
        it.lowercase(Locale.US).trim()
    }

    fun getBucketToolChargesPerReward() = remoteConfig.getLong(RemoteKey.BUCKET_TOOL_CHARGES_PER_REWARD.value).toLong()
    /**
     * toInt narrows the stored Long to Int.
     */
    fun getDailyPicIntervalHours() = remoteConfig.getLong(RemoteKey.DAILY_PIC_INTERVAL_HOURS.value).toInt()
    fun isLowpolyPromoCardShown() = remoteConfig.getBoolean(RemoteKey.SHOW_LOWPOLY_PROMO_CARD.value)
    fun isUnicornPromoCardShown() = remoteConfig.getBoolean(RemoteKey.SHOW_UNICORN_PROMO_CARD.value)
    fun isWallpapersPromoCardShown() = remoteConfig.getBoolean(RemoteKey.SHOW_WALLPAPERS_PROMO_CARD.value)

    fun fetchConfigAsync() {
        // Each call adds a new subscription. Every session emission triggers a fetch, still
        // throttled by the minimum interval, and errors go to ErrorLogger.
        sessionTracker.sessionSubject.subscribeBy(onError = ErrorLogger) { fetchConfig() }
    }

    /**
     * Exact match against the normalized codes, so a mixed-case id such as "Alpha" never matches.
     */
    fun isGameEnabled(id: String) = getEnabledGameCodes().contains(id)
}

/**
 * Logs a stream error through Timber.
 */
private object ErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) = Timber.e(throwable)
}
