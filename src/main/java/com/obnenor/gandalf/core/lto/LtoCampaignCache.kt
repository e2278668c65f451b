/*
 * Keeps the list of active LTO offers as JSON, through BaseStorage, in a "campaigns" folder under
 * the app cache directory. The Gson it uses knows the subtypes of campaigns, creatives and promo
 * destinations, so a list that mixes kinds comes back with each object as its own class. Building
 * the cache first deletes the "lto" file in that folder if it has grown past about 1 MB.
 * getActiveOffers and saveActiveOffers both use the key "lto".
 */
package com.obnenor.gandalf.core.lto

import android.content.Context
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.LtoCacheModel
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.LtoInfo
import com.obnenor.gandalf.model.LtoPromoCampaign
import com.obnenor.gandalf.model.LtoSubscriptionCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoDestination
import com.obnenor.gandalf.model.PromoLink
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.CustomCreative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NoUiCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.PlayableCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import storage.BaseStorage
import storage.childPath
import java.io.File

class LtoCampaignCache(context: Context) :
        BaseStorage(context.cacheDir.absolutePath.childPath("campaigns")) {

    /**
     * Set up before the init block runs, because Kotlin runs property initializers and init blocks
     * in the order they are declared.
     */
    override val gson: Gson = buildGson()

    init {
        deleteOversizedCache()
    }

    private fun buildGson(): Gson {
        // The value of the JSON field "campaignType" picks the campaign subclass. It must match
        // one of the registered CampaignType raw values, or Gson fails to parse the campaign.
        val campaignTypeAdapterFactory = RuntimeTypeAdapterFactory
                .of(LtoCampaign::class.java, "campaignType")
                .registerSubtype(LtoInAppCampaign::class.java, CampaignType.LTO_INAPP.rawValue)
                .registerSubtype(LtoSubscriptionCampaign::class.java, CampaignType.LTO_SUBSCRIPTION.rawValue)
                .registerSubtype(LtoPromoCampaign::class.java, CampaignType.LTO_CROSS_PROMO.rawValue)

        // Creatives pick their subclass by the "type" field, with the labels registered below.
        val creativeTypeAdapterFactory = RuntimeTypeAdapterFactory
                .of(Creative::class.java, "type")
                .registerSubtype(CustomCreative::class.java, "custom")
                .registerSubtype(ImageCreative::class.java, "image")
                .registerSubtype(SystemAlertCreative::class.java, "alert")
                .registerSubtype(PlayableCreative::class.java, "playable")
                .registerSubtype(NotificationAlertCreative::class.java, "notificationAlert")
                .registerSubtype(NoUiCreative::class.java, "noUi")

        // Promo destinations also use a "type" field, but only the labels "app" and "link" are
        // known.
        val destinationTypeAdapterFactory = RuntimeTypeAdapterFactory
                .of(PromoDestination::class.java, "type")
                .registerSubtype(PromoApp::class.java, "app")
                .registerSubtype(PromoLink::class.java, "link")

        // All three factories are registered on one Gson, so creatives and destinations nested
        // inside a campaign also resolve to their subclasses.
        return GsonBuilder()
                .registerTypeAdapterFactory(campaignTypeAdapterFactory)
                .registerTypeAdapterFactory(creativeTypeAdapterFactory)
                .registerTypeAdapterFactory(destinationTypeAdapterFactory)
                .create()
    }

    // Removes the cached LTO file once it grows beyond 1 MB
    private fun deleteOversizedCache() {
        val ltoCache = File(directory.path.childPath("lto"))
        // The size check uses integer division, so a file of 1,049,599 bytes gives 1024 and is
        // kept, while 1,049,600 bytes gives 1025 and is deleted. A missing file has length 0 and
        // is left alone.
        if (ltoCache.length() / 1024 > 1024) ltoCache.delete()
    }

    fun getActiveOffers(): List<LtoInfo> {
        // When read gives null, callers get an empty list instead.
        return read(LtoCacheModel::class.java, "lto")?.ltoState ?: emptyList()
    }

    fun saveActiveOffers(activeOffers: List<LtoInfo>) {
        // Wraps the list in LtoCacheModel, the same shape that getActiveOffers reads back, and
        // replaces what is stored under "lto".
        write(LtoCacheModel(activeOffers), "lto")
    }
}
