/*
 * Reads and writes Gandalf's stored settings in one private SharedPreferences file, each member a
 * thin getter or setter over one key. Writes use apply(), so they reach memory at once and disk
 * later. Absent values read as defaults: empty strings, empty sets, 0, false, PROD and migration
 * needed. Only the session count key depends on the versionName given to the constructor.
 */
package app.campaign

import android.content.Context
import android.content.SharedPreferences
import app.api.Environment2

/**
 * Gandalf's settings, statuses, token and session counts. sessionCount counts the sessions of the
 * current app version only, totalSessionCount those since install.
 */
class GeneralStorage(context: Context, private val versionName: String) : KeyValueStorage {

    /**
     * Private mode keeps this file to the app; every member below reads and writes this one file.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("gandalf.general.prefs", Context.MODE_PRIVATE)

    /**
     * An absent key reads as PROD's name, so a fresh install starts on PROD.
     */
    val environment: Environment2
        get() = Environment2.fromString(prefs.getString(KEY_ENVIRONMENT, null) ?: Environment2.PROD.name)

    fun saveEnvironment(environment: Environment2) {
        prefs.edit().putString(KEY_ENVIRONMENT, environment.name).apply()
    }

    /**
     * Read-only here: no member of this class writes the test mode key.
     */
    val isTestModeEnabled: Boolean
        get() = prefs.getBoolean(KEY_TEST_MODE, false)

    val subscriptionStateValue: String
        get() = prefs.getString(KEY_SUBSCRIPTION_STATE, null) ?: ""

    fun saveSubscriptionStateValue(value: String) {
        prefs.edit().putString(KEY_SUBSCRIPTION_STATE, value).apply()
    }

    val inAppStatusValue: String
        get() = prefs.getString(KEY_INAPP_STATUS, null) ?: ""

    fun saveInAppStatusValue(value: String) {
        prefs.edit().putString(KEY_INAPP_STATUS, value).apply()
    }

    val authorizationStatusValue: String
        get() = prefs.getString(KEY_AUTHORIZATION_STATUS, null) ?: ""

    fun saveAuthorizationStatusValue(value: String) {
        prefs.edit().putString(KEY_AUTHORIZATION_STATUS, value).apply()
    }

    var firstInstalledVersion: String
        get() = prefs.getString(KEY_FIRST_INSTALLED_VERSION, null) ?: ""
        set(value) = prefs.edit().putString(KEY_FIRST_INSTALLED_VERSION, value).apply()

    var firstLaunchDate: Long
        get() = prefs.getLong(KEY_FIRST_LAUNCH_DATE, 0L)
        set(value) = prefs.edit().putLong(KEY_FIRST_LAUNCH_DATE, value).apply()

    /**
     * SharedPreferences does not allow changing the set it returns, so the getter hands back
     * toSet() of it; the setter replaces the whole stored set.
     */
    var usedDefaultCampaignTypes: Set<String>
        get() = prefs.getStringSet(KEY_USED_DEFAULT_TYPES, null)?.toSet() ?: emptySet()
        set(value) = prefs.edit().putStringSet(KEY_USED_DEFAULT_TYPES, value).apply()

    /**
     * The key appends versionName, so for versionName v it is "session_count.v"; after an update
     * the count starts again at 0 while the old version's key stays stored.
     */
    var sessionCount: Int
        get() = prefs.getInt(KEY_SESSION_COUNT + versionName, 0)
        set(value) = prefs.edit().putInt(KEY_SESSION_COUNT + versionName, value).apply()

    /**
     * Not versioned, so it keeps counting across updates; getSessionNumber returns it.
     */
    var totalSessionCount: Int
        get() = prefs.getInt(KEY_TOTAL_SESSION_COUNT, 0)
        set(value) = prefs.edit().putInt(KEY_TOTAL_SESSION_COUNT, value).apply()

    /**
     * An empty string means no user id has been stored.
     */
    var userId: String
        get() = prefs.getString(KEY_USER_ID, null) ?: ""
        set(value) = prefs.edit().putString(KEY_USER_ID, value).apply()

    fun storedDeviceId(): String = prefs.getString(KEY_DEVICE_ID, null) ?: ""

    fun saveDeviceId(id: String) {
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
    }

    /**
     * An empty string means no token is stored.
     */
    fun readToken(): String = prefs.getString(KEY_TOKEN, null) ?: ""

    fun saveToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * remove drops the key, so readToken then gives an empty string.
     */
    fun clearToken() {
        prefs.edit().remove(KEY_TOKEN).apply()
    }

    /**
     * The token carries the language and country it was issued for, so a locale change drops it
     * and the next request gets one for the new locale.
     */
    fun update() {
        clearToken()
    }

    /**
     * No member of this class writes the referrer key, so it reads empty unless written elsewhere.
     */
    override fun getStoredReferrer(): String = prefs.getString(KEY_REFERRER, null) ?: ""

    override fun getSessionNumber(): Int = totalSessionCount

    /**
     * Defaults to true: with no stored flag, migration is reported as needed until
     * setMigrationNeeded(false) is saved.
     */
    override fun isMigrationNeeded(): Boolean = prefs.getBoolean(KEY_MIGRATION_NEEDED, true)

    override fun setMigrationNeeded(needMigration: Boolean) {
        prefs.edit().putBoolean(KEY_MIGRATION_NEEDED, needMigration).apply()
    }

    /**
     * Same read rule as usedDefaultCampaignTypes: a new Set built from the stored one, or empty.
     */
    override fun getAddedProducts(): Set<String> = prefs.getStringSet(KEY_ADDED_PRODUCTS, null)?.toSet() ?: emptySet()

    override fun setAddedProducts(products: Set<String>) {
        prefs.edit().putStringSet(KEY_ADDED_PRODUCTS, products).apply()
    }

    /**
     * Read-only here; no member of this class writes purchased products.
     */
    override fun getPurchasedProducts(): Set<String> = prefs.getStringSet(KEY_PURCHASED_PRODUCTS, null)?.toSet() ?: emptySet()

    private companion object {
        const val KEY_ENVIRONMENT = "environment"
        const val KEY_TEST_MODE = "test_mode"
        const val KEY_SUBSCRIPTION_STATE = "subscription_state"
        const val KEY_INAPP_STATUS = "inapp_status"
        const val KEY_AUTHORIZATION_STATUS = "authorization_status"
        const val KEY_FIRST_INSTALLED_VERSION = "first_installed_version"
        const val KEY_FIRST_LAUNCH_DATE = "first_launch_date"
        const val KEY_USED_DEFAULT_TYPES = "used_default_campaign_types"
        // The trailing dot separates this prefix from versionName in the session count key.
        const val KEY_SESSION_COUNT = "session_count."
        const val KEY_TOTAL_SESSION_COUNT = "total_session_count"
        const val KEY_DEVICE_ID = "device_id"
        const val KEY_USER_ID = "user_id"
        const val KEY_TOKEN = "token"
        const val KEY_REFERRER = "referrer"
        const val KEY_MIGRATION_NEEDED = "migration_needed"
        const val KEY_ADDED_PRODUCTS = "added_products"
        const val KEY_PURCHASED_PRODUCTS = "purchased_products"
    }
}
