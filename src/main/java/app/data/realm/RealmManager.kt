/*
 * Sets up the app's default Realm configuration, a database named colorbook.realm at schema
 * version 3, and migrates older files up to it. ColorbookMigration runs, in order, each step whose
 * number is above the stored version. A version 0 file therefore gets all three steps, while a
 * version 2 file gets only the ArtworkMetaEntity fields. Step 1 differs from the others: it works
 * on model objects through the EntityMappers functions and is scheduled on an IO thread, and
 * migrate does not wait for it.
 */
package app.data.realm

import android.content.Context
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import downloads.DownloadRecord
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import io.realm.RealmObjectSchema
import timber.log.Timber

object RealmManager {

    /**
     * Must run before any Realm.getDefaultInstance call, because it installs the default
     * configuration.
     */
    fun init(context: Context) {
        Realm.init(context)
        RealmConfiguration.Builder()
            .name("colorbook.realm")
            .schemaVersion(3)
            .migration(ColorbookMigration())
            .build()
            .also { Realm.setDefaultConfiguration(it) }
    }

    class ColorbookMigration : RealmMigration {

        override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
            Timber.d("DB migration from $oldVersion to $newVersion")

            // An equal or lower target version leaves the schema untouched.
            if (newVersion <= oldVersion) return

            if (oldVersion < 1) {
                scheduleOrderUpdate()
            }
            if (oldVersion < 2) {
                migrateAdventureSchema(realm)
            }
            if (oldVersion < 3) {
                migrateArtworkMeta(realm)
            }
        }

        // Step 1. Runs the artwork data update on a background scheduler.
        private fun scheduleOrderUpdate() {
            // Only errors are handled, by logging them; the subscription is fire-and-forget.
            Single.create<Any> { updateOrders(it) }
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { Timber.e(it) })
        }

        private fun updateOrders(emitter: SingleEmitter<*>) {
            // use closes the instance after the transaction has committed or failed.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction { applyOrderUpdates(it) } }
        }

        // Unlocks paid artworks and resets the modification date of artworks without history.
        private fun applyOrderUpdates(realm: Realm) {
            // Only modified records are kept. The map is keyed by id, so a record that is both
            // paid and has an empty history is written once with both changes: it comes out
            // UNLOCKED with modificationDate 0.
            realm.where(DownloadRecord::class.java)
                .findAll().map { artworkMetaToModel(it) }
                .filter { it.isModified() }
                .fold(HashMap<String, ArtworkMeta>()) { models, data ->
                    if (data.isPaid()) {
                        data.status = ArtworkStatus.UNLOCKED
                        models[data.id] = data
                    }
                    if (data.history.isEmpty()) {
                        data.modificationDate = 0
                        models[data.id] = data
                    }
                    models
                }
                .values
                .map { modelToArtworkMeta(it) }
                .also { realm.insertOrUpdate(it) }
        }

        // Step 3. Extended ArtworkMeta params.
        private fun migrateArtworkMeta(realm: DynamicRealm) {
            // If no ArtworkMetaEntity class exists, run is skipped and no fields are added.
            realm.schema.get("ArtworkMetaEntity")?.run {
                addField("isBundled", Boolean::class.java)
                addField("serverHash", String::class.java)
                addField("order", Long::class.java)
                addField("newOrder", Long::class.java)
                addField("topOrder", Long::class.java)
            }
        }

        // Step 2. Migrate to new Adventure schema.
        private fun migrateAdventureSchema(realm: DynamicRealm) {
            with(realm.schema) {
                // AdventureItem
                val adventureItemSchemaName = "AdventureItemEntity"
                // An existing AdventureItemEntity class is reused as it is. When the class is
                // created, get("ArtworkMetaEntity")!! throws if that class is missing.
                val adventureItemSchema: RealmObjectSchema =
                    get(adventureItemSchemaName)
                        ?: create(adventureItemSchemaName)
                            .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                            .addField("index", Int::class.java)
                            .addRealmObjectField("artworkMeta", get("ArtworkMetaEntity")!!)
                            .addField("unlockTimestamp", Long::class.java)

                // The existence check keeps this step from creating AdventureEntity a second time
                // when the class is already present.
                if (get("AdventureEntity") == null) {
                    create("AdventureEntity")
                        .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                        .addRealmListField("items", adventureItemSchema)
                        .addField("activationDate", Long::class.java)
                        .addField("premiumUnlock", Boolean::class.java)
                }
            }
        }
    }
}
