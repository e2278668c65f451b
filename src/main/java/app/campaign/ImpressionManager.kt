/*
 * Tracks campaign impressions, events, clicks and products at session, version and all-time scope.
 * Callers first store the current impression for a campaign type with putImpression.
 * recordImpression and recordChildImpression then bump counters backed by the shared
 * CounterStorage and log in-memory timestamps, and the buildImpression methods read those counts
 * into an Impression. Session-scoped counters and timestamp lists are cleared at construction and
 * whenever the foreground tracker fires, while version-scoped counters are cleared only when the
 * session count is zero.
 */
package app.campaign

import app.counter.ClickCounterType
import app.counter.CounterStorage
import app.counter.EventCounter
import app.counter.EventCounterType
import app.counter.GlobalClickCounter
import app.counter.ImpressionCounter
import app.counter.ImpressionCounterType
import app.campaign.util.subscribeAction
import app.session.AdShowLimiter
import app.session.ForegroundTracker
import app.session.isZeroCount
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.childCampaign
import com.obnenor.gandalf.model.nestedCampaignType
import java.util.concurrent.CopyOnWriteArrayList

class ImpressionManager(
    private val sessionCounter: AdShowLimiter,
    private val sessionTracker: ForegroundTracker,
    private val generalStorage: KeyValueStorage,
    counterStorage: CounterStorage
) {
    /**
     * Holds at most one pending impression per campaign type, filled by putImpression and read by
     * the record and click methods.
     */
    private val campaignImpressions: MutableMap<CampaignType, CampaignImpression> = mutableMapOf()

    /**
     * Lists every impression logged by recordImpression, in append order, so the last match is the
     * most recent; it is emptied on each session reset.
     */
    private val timedImpressions: MutableList<TimedImpression> = CopyOnWriteArrayList()
    /**
     * Holds timestamps appended by recordChildImpression and read by getLastCampaignTime; it is
     * emptied on each session reset.
     */
    private val campaignTypeTimes = CopyOnWriteArrayList<Pair<CampaignType, Long>>()

    val eventCounter = EventCounter(counterStorage)

    private val campaignNameCounter =
        ImpressionCounter(counterStorage)
    val sourceKeyCounter =
        ImpressionCounter(counterStorage)

    private val sessionVersionCounter =
        GlobalClickCounter(counterStorage)
    private val typeCounter =
        ImpressionCounter(counterStorage)
    private val sourceTypeCounter =
        ImpressionCounter(counterStorage)

    /**
     * Is in memory only and not cleared by resetSessionCounters, so a name set earlier stays until
     * setCampaignName overwrites it.
     */
    private val campaignNamesByType = mutableMapOf<CampaignType, String>()

    /**
     * Each type is paired with its last time over all timed impressions, not just event ones. Ties
     * keep the earlier list entry, so with no impressions at all (every time 0) the first type
     * wins. An empty list would make the !! throw.
     */
    private fun findMostRecentCampaignType(types: List<CampaignType>): CampaignType =
        types.map { it to findLastImpressionTime(it, timedImpressions) }
            .maxByOrNull { it.second }!!
            .first

    /**
     * Returns 0 when nothing matches. A null type takes the last entry of any type.
     */
    private fun findLastImpressionTime(
        type: CampaignType?,
        list: List<TimedImpression>
    ): Long {
        if (type == null) return list.lastOrNull()?.occurredAt ?: 0

        return list.findLast { it.impression.campaign.type == type }?.occurredAt ?: 0
    }

    /**
     * Clears only the SESSION scope of each counter plus both in-memory timestamp lists; GLOBAL
     * and VERSION counts survive.
     */
    private fun resetSessionCounters() {
        eventCounter.clear(EventCounterType.SESSION)
        campaignNameCounter.clear(ImpressionCounterType.SESSION)
        sourceKeyCounter.clear(ImpressionCounterType.SESSION)
        typeCounter.clear(ImpressionCounterType.SESSION)
        sourceTypeCounter.clear(ImpressionCounterType.SESSION)
        sessionVersionCounter.clear(ClickCounterType.SESSION)

        timedImpressions.clear()
        campaignTypeTimes.clear()
    }

    private fun resetVersionCounters() {
        eventCounter.clear(EventCounterType.VERSION)
        campaignNameCounter.clear(ImpressionCounterType.VERSION)
        sourceKeyCounter.clear(ImpressionCounterType.VERSION)
        typeCounter.clear(ImpressionCounterType.VERSION)
        sourceTypeCounter.clear(ImpressionCounterType.VERSION)
        sessionVersionCounter.clear(ClickCounterType.VERSION)
    }

    /**
     * Session state is reset first, on every construction. Version counters are reset only when
     * isZeroCount reports the session count as zero. The subscription then repeats the session
     * reset each time the tracker fires.
     */
    init {
        resetSessionCounters()

        if (sessionCounter.sessionCount.isZeroCount()) {
            resetVersionCounters()
        }

        sessionTracker.subscribeAction { resetSessionCounters() }

        // The flag is set to false only after migrateNestedCounters returns, so a failure during
        // copying leaves it set.
        if (generalStorage.isMigrationNeeded()) {
            migrateNestedCounters()
            generalStorage.setMigrationNeeded(needMigration = false)
        }
    }

    /**
     * Copies the global count of each campaign type to its nested type
     */
    private fun migrateNestedCounters() {
        // Types with no nested type are skipped. setCount overwrites rather than adds: if a type's
        // global count is 7, its nested type's global count becomes 7 whatever it held before.
        CampaignType.values().forEach { type ->
            val nestedType = type.nestedCampaignType ?: return@forEach
            val count = typeCounter.getCount(type.rawValue, ImpressionCounterType.GLOBAL)

            typeCounter.setCount(
                nestedType,
                ImpressionCounterType.GLOBAL,
                count
            )
        }
    }

    fun recordEvent(event: String): Unit = eventCounter.incrementAll(event)

    /**
     * This is a no-op unless putImpression stored an impression for this type. Four counters are
     * bumped, keyed by campaign name, source key, type raw value and source type raw value, and a
     * timed record is appended.
     */
    fun recordImpression(type: CampaignType) {
        val impression = getImpression(type) ?: return

        campaignNameCounter.incrementAll(impression.campaign.name)
        sourceKeyCounter.incrementAll(impression.campaignBySourceKey)
        typeCounter.incrementAll(impression.campaign.type.rawValue)
        sourceTypeCounter.incrementAll(impression.source.type.rawValue)

        val record = TimedImpression(
            impression = impression,
            occurredAt = System.currentTimeMillis()
        )

        timedImpressions.add(record)
    }

    /**
     * Record impressions for child campaigns contained in parent
     */
    fun recordChildImpression(type: CampaignType) {
        // The child is looked up using the name stored by setCampaignName for this type. Only
        // campaignTypeTimes is appended to, so child impressions never affect
        // getLastImpressionTime or recentSubscriptionType.
        val impression = getImpression(type) ?: return

        impression.childCampaign(getCampaignName(type))?.name?.let { childName ->
            campaignNameCounter.incrementAll(childName)
        }

        type.nestedCampaignType?.also { nestedType -> typeCounter.incrementAll(nestedType) }

        campaignTypeTimes.add(type to System.currentTimeMillis())
    }

    /**
     * Reads the stored set, adds the product and writes the whole set back; adding an existing
     * product leaves the set unchanged.
     */
    fun addProduct(product: String) {
        generalStorage.getAddedProducts()
            .toMutableSet()
            .also { it += product }
            .also { generalStorage.setAddedProducts(products = it) }
    }

    val purchasedProducts: Set<String> get() = generalStorage.getPurchasedProducts()

    /**
     * This is the union of purchased and added products, so a product present in both appears
     * once.
     */
    val allProducts: Set<String> get() = generalStorage.getPurchasedProducts() + generalStorage.getAddedProducts()

    fun getClickCount(campaignName: String, counter: ClickCounterType): Int =
        sessionVersionCounter.getCount(campaignName, counter)

    /**
     * A null type sums the given scope's count over every CampaignType value; otherwise only that
     * raw type key is read.
     */
    fun getImpressionCount(campaignType: String?, counter: ImpressionCounterType) =
        if (campaignType == null) CampaignType.values()
            .sumOf { typeCounter.getCount(it.rawValue, counter) } else
            typeCounter.getCount(campaignType, counter)

    fun getCampaignName(type: CampaignType): String? = campaignNamesByType[type]

    /**
     * Picks the most recently appended entry for the type; it returns 0 if there is none,
     * including after a session reset.
     */
    fun getLastCampaignTime(type: CampaignType): Long =
        campaignTypeTimes.findLast { it.first == type }?.second ?: 0

    /**
     * Delegates through buildImpressionForType to buildImpressionForRawType, converting the
     * campaign to its type and then to its raw string.
     */
    fun buildImpressionForCampaign(
        campaign: Campaign,
        firstSession: Boolean,
        event: String,
        parameters: Map<String, String>? = null
    ): Impression = buildImpressionForType(campaign.type, campaign.name, firstSession, event, parameters)

    fun buildImpressionForType(
        type: CampaignType,
        name: String,
        firstSession: Boolean,
        event: String,
        parameters: Map<String, String>?
    ) = buildImpressionForRawType(type.rawValue, name, firstSession, event, parameters)

    /**
     * Counts are read at call time, so an Impression built before recordImpression for the same
     * campaign does not yet include that impression.
     */
    fun buildImpressionForRawType(
        campaignType: String,
        name: String,
        firstSession: Boolean,
        event: String,
        parameters: Map<String, String>?
    ): Impression = Impression(
        campaignName = name,
        isDefaultConfig = firstSession,
        impressionNumber = campaignNameCounter.getCount(name, ImpressionCounterType.GLOBAL),
        sessionImpressionNumber = campaignNameCounter.getCount(name, ImpressionCounterType.SESSION),
        campaignTypeImpressionNumber = getImpressionCount(campaignType, ImpressionCounterType.GLOBAL),
        campaignTypeSessionImpressionNumber = getImpressionCount(campaignType, ImpressionCounterType.SESSION),
        eventName = event,
        eventNumber = eventCounter.getCount(event, EventCounterType.GLOBAL),
        sessionEventNumber = eventCounter.getCount(event, EventCounterType.SESSION),
        sessionNumber = generalStorage.getSessionNumber(),
        parameters = parameters
    )

    /**
     * Get the time of the last impression that came from an event source
     * @param type optional parameter for exact campaign type time, null by default
     */
    fun getLastImpressionTime(type: CampaignType? = null): Long {
        // Only event-source impressions are kept, so placement impressions never move this time
        // forward.
        val events = timedImpressions
            .filter { it.impression.isEventImpression() }

        return findLastImpressionTime(type, events)
    }

    /**
     * Picks whichever of the three subscription types has the latest timed impression. With no
     * impressions, SUBSCRIPTION is returned because it is listed first.
     */
    val recentSubscriptionType: CampaignType
        get() = findMostRecentCampaignType(
            listOf(
                CampaignType.SUBSCRIPTION,
                CampaignType.MULTI_SUBSCRIPTION,
                CampaignType.LTO_SUBSCRIPTION
            )
        )

    fun getImpression(type: CampaignType): CampaignImpression? = campaignImpressions[type]

    fun getSourceTypeCount(type: ImpressionSource.SourceType, counter: ImpressionCounterType): Int =
        sourceTypeCounter.getCount(type.rawValue, counter)

    /**
     * Replaces any earlier impression for the same campaign type.
     */
    fun putImpression(request: CampaignImpression) {
        campaignImpressions[request.campaign.type] = request
    }

    /**
     * A null name keeps the previously stored name. The click counter is bumped only when an
     * impression is stored for the type, and it is keyed by that impression's campaign name, not
     * by the name argument.
     */
    fun setCampaignName(type: CampaignType, name: String?) {
        name?.let { campaignNamesByType[type] = it }

        val impression = getImpression(type) ?: return

        sessionVersionCounter.incrementAll(impression.campaign.name)
    }
}
