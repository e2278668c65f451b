package app.campaign

/**
 * The stored values that campaign selection and impression counting read.
 */
interface KeyValueStorage {

    fun getStoredReferrer(): String

    /**
     * The number of sessions since install.
     */
    fun getSessionNumber(): Int

    fun isMigrationNeeded(): Boolean

    fun setMigrationNeeded(needMigration: Boolean)

    fun getAddedProducts(): Set<String>

    fun setAddedProducts(products: Set<String>)

    fun getPurchasedProducts(): Set<String>
}
