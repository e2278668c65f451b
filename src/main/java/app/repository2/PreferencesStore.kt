/*
 * Wraps RxSharedPreferences in typed, observable preferences. Each getter builds a fresh
 * Preference on every access, so values are shared only through the stored keys, and the init
 * block can read properties declared below it. On first construction, a trial start time and a
 * random client id are written once and then kept.
 */
package app.repository2

import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferencesStore @Inject constructor(private val preferences: RxSharedPreferences, remoteConfig: RemoteConfigManager) {

    init {
        // Zero is the unset default, so the start time is stamped only on the first run.
        if (starOfTrialTime.get() == 0L) {
            starOfTrialTime.set(System.currentTimeMillis())
        }

        if (clientId.get().isEmpty()) {
            clientId.set(UUID.randomUUID().toString())
        }
    }

    val appExitTime: Preference<Long>
        get() = preferences.getLong("app_exit_time", 0L)

    private val starOfTrialTime: Preference<Long>
        get() = preferences.getLong("premium_lifetime_start", 0L)

    val bucketCount: Preference<Int>
        get() = preferences.getInteger(BUCKET_COUNT_KEY, DEFAULT_BUCKET_TOOL_COUNT)

    val clientId: Preference<String>
        get() = preferences.getString("client_id", "")

    val startSessionCount: Preference<Int>
        get() = preferences.getInteger("start_session_count", 0)

    /**
     * The key embeds appVersion, so this counter starts over under a new key whenever that string
     * changes.
     */
    val sessionCount: Preference<Int>
        get() = preferences.getInteger("session_count_$appVersion")

    val watchedRv: Preference<Int>
        get() = preferences.getInteger("watchedRv", 0)

    val isAppRateReviewClicked: Preference<Boolean>
        get() = preferences.getBoolean("rate_review_clicked", false)

    private val appVersion: String
        get() = "1.6.2.0"

    companion object {
        private const val BUCKET_COUNT_KEY = "bucket_count"
        private const val DEFAULT_BUCKET_TOOL_COUNT = 5
    }
}
