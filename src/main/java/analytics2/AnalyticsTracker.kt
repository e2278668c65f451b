/*
 * Collects analytics events in an in-memory map keyed by model name, saves that map to disk, and
 * uploads each model's events once an authorization token is available. Every tracking method
 * builds an event stamped with the current subscription and in-app status, appends it, and calls
 * fetchTokenAndFlush, which saves in the background and then asks the token manager for a token
 * before dispatching. A dispatch sends one request per model and records those models in
 * pendingModels, so a new dispatch waits until every request in the batch has finished. A
 * successful store removes the sent events and starts another flush, while an invalid-token HTTP
 * error marks the token and retries. Session events carry an empty session id until startSession
 * has been called.
 */
package analytics2

import android.annotation.SuppressLint
import app.api.GandalfApiClient
import app.api.TokenManager
import app.api.storePayload
import com.obnenor.gandalf.analytics.events.AdsImpressionEvent
import com.obnenor.gandalf.analytics.events.ApplovinImpressionData
import com.obnenor.gandalf.analytics.events.CampaignImpressionEvent
import com.obnenor.gandalf.analytics.events.CustomSessionEvent
import com.obnenor.gandalf.analytics.events.EventsMap
import com.obnenor.gandalf.analytics.events.ImpressionData
import com.obnenor.gandalf.analytics.events.ImpressionFailEvent
import com.obnenor.gandalf.analytics.events.InvalidNativeElementEvent
import com.obnenor.gandalf.analytics.events.ProductPurchaseEvent
import com.obnenor.gandalf.analytics.events.SimpleAnalyticsEvent
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.network.model.ErrorResponse
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.StoreResponse
import com.obnenor.gandalf.network.model.invalidTokenError
import com.google.gson.Gson
import common.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import app.campaign.util.fromJsonOrNull
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class AnalyticsTracker(
    var client: GandalfApiClient,
    private val authManager: TokenManager,
    private val storage: EventsStorage
) {

    // region Custom properties
    var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    /**
     * Both status values are copied into each event when it is created, so changing them later
     * does not alter events already queued.
     */
    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED

    // endregion
    private var sessionId: String = ""

    // region Events storage
    @Volatile
    private var eventsMap: EventsMap = storage.getEvents() ?: EventsMap()
    @Volatile
    private var pendingModels = CopyOnWriteArrayList<String>()

    // endregion

    companion object {
        // Events are never removed here, so a later flush resends them. Non-HTTP failures are only
        // logged. An HTTP error body that parses as an invalid-token ErrorResponse marks that
        // token and retries the flush, and any other body is logged together with the request
        // payload.
        private fun handleSendError(anal: AnalyticsTracker, payload: JSONRPCPayload, token: String, error: Throwable) {
            if (error !is HttpException) {
                Logger2.logError("Failed to track events.", error)
                return
            }

            // A missing error body skips parsing and goes straight to the final log line with a
            // null error string.
            val errorString: String? = error.response()?.errorBody()?.string()
            errorString?.let { rawError ->
                val errorResponse: ErrorResponse? = Gson().fromJsonOrNull(rawError, ErrorResponse::class.java)
                if (errorResponse?.invalidTokenError == true) {
                    anal.authManager.updateValidity(token)
                    // Try to refresh the token
                    anal.fetchTokenAndFlush()
                    return
                }
            }
            Logger2.log("Failed to store events. Error: $errorString. Request payload: ${Gson().toJson(payload)}")
        }

        // The model leaves pendingModels before removeSentEvents runs, so the follow-up flush can
        // dispatch once this was the last request in flight.
        private fun onSendSuccess(anal: AnalyticsTracker, model: String, objects: List<Any>, response: StoreResponse) {
            anal.pendingModels.removeAll(listOf(model))
            anal.removeSentEvents(response, model, objects)
        }

        // Clearing the model on failure as well keeps a failed request from blocking every later
        // dispatch.
        private fun onSendError(anal: AnalyticsTracker, model: String, requestPayload: JSONRPCPayload, token: String, e1: Throwable) {
            anal.pendingModels.removeAll(listOf(model))
            handleSendError(anal, requestPayload, token, e1)
        }

        private fun saveEventsToStorage(anal: AnalyticsTracker) {
            anal.storage.saveEvents(anal.eventsMap)
        }
    }


    /*
     * Sends every stored event model in its own store request.
     * Skipped while requests from a previous dispatch are still pending.
     */
    @Synchronized
    private fun dispatchEvents(token: String) {
        // For example, with models A and B in flight, finishing A leaves [B] pending and the flush
        // stops here; finishing B empties the list and lets the next dispatch send whatever
        // remains.
        if (!eventsMap.hasEvents || !pendingModels.isEmpty()) return

        // The model names are snapshotted before sending, so events appended after this point wait
        // for a later dispatch.
        pendingModels = CopyOnWriteArrayList(eventsMap.getEventModels())

        for (model in pendingModels) {
            // A model with no event list sends no request.
            eventsMap.eventsByModel(model)?.let {
                this.sendEventModel(token, model, it)
            }
        }
    }

    /**
     * The returned disposable is discarded, hence the suppression; the request runs on the io
     * scheduler and both callbacks run on the main thread.
     */
    @SuppressLint("CheckResult")
    private fun sendEventModel(token: String, model: String, events: List<Any>) {
        // The same events list is later handed to removeSentEvents, so only the items actually
        // sent are removed from the map.
        val requestPayload = storePayload(model, events)
        client.sendAnalytics(token, requestPayload)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onSendSuccess(this, model, events, it) },
                { onSendError(this, model, requestPayload, token, it) }
            )
    }

    /**
     * When the response is not successful, the events stay in the map and no follow-up flush is
     * started.
     */
    private fun removeSentEvents(response: StoreResponse, model: String, events: List<Any>) {
        if (response.success) {
            eventsMap.remove(model, events)
            fetchTokenAndFlush() // Should flush another events for other models (if any);
        }
    }

    // region System events
    fun startSessionEvent() {
        // The app-launch event carries only the two status strings.
        val startEvent = SimpleAnalyticsEvent(
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        eventsMap.append(SystemEventType.APP_LAUNCH.key, startEvent)
        fetchTokenAndFlush()
    }

    fun trackSessionEvent(eventName: String, data: Map<String, Any>?) {
        // Uses whatever sessionId is current, which is empty before startSession.
        val eventData = CustomSessionEvent(eventName, sessionId, data)
        eventsMap.append(SystemEventType.SESSION_EVENT.key, eventData)
        fetchTokenAndFlush()
    }

    fun trackInvalidNativeElement(name: String, map: Set<String>?) {
        // The set becomes a list, and null is passed on as null.
        val event = InvalidNativeElementEvent(name, map?.toList())
        eventsMap.append(SystemEventType.INVALID_NATIVE_ELEMENT.key, event)
        fetchTokenAndFlush()
    }
    // endregion

    // region Advertisement impressions
    private fun trackAdsImpression(type: AnalyticsTracker.ImpressionEventType, impression: Impression, data: Map<String, Any>?) {
        // Each ads type parses the extra map with its own format-specific parser, and null data
        // gives null impression data; any other type returns without recording anything.
        val eventData: AdsImpressionEvent = when (type) {
            ImpressionEventType.ADS_IMPRESSION -> AdsImpressionEvent.create(
                impression,
                data?.let { ImpressionData.createFromMap(it) },
                subscriptionState.stringValue,
                inAppStatus.stringValue
            )
            ImpressionEventType.APPLOVIN_ADS_IMPRESSION -> AdsImpressionEvent.create(
                impression,
                data?.let { ApplovinImpressionData.createFromMap(it) },
                subscriptionState.stringValue,
                inAppStatus.stringValue
            )
            else -> return
        }

        // The type key is the model name, so each impression type is uploaded in its own request.
        eventsMap.append(type.key, eventData)
        fetchTokenAndFlush()
    }
    // endregion

    // region Campaign impressions
    private fun trackCampaignImpression(type: AnalyticsTracker.ImpressionEventType, impression: Impression) {
        val eventData: CampaignImpressionEvent = CampaignImpressionEvent.create(
            impression,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        eventsMap.append(type.key, eventData)
        fetchTokenAndFlush()
    }

    private fun trackImpressionFail(type: AnalyticsTracker.ImpressionEventType, impression: Impression, errorReason: String) {
        val eventData: ImpressionFailEvent = ImpressionFailEvent.create(
            impression,
            errorReason,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        eventsMap.append(type.key, eventData)
        fetchTokenAndFlush()
    }

    private fun trackProductPurchase(type: AnalyticsTracker.ImpressionEventType, impression: Impression, productInfo: ProductInfo) {
        val eventData: ProductPurchaseEvent = ProductPurchaseEvent.create(
            impression,
            productInfo,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        eventsMap.append(type.key, eventData)
        fetchTokenAndFlush()
    }
    // endregion

    // region Private
    private fun fetchTokenAndFlush() {
        // Saving before the token request keeps the new event on disk even if fetching the token
        // fails.
        persistEventsAsync()
        // On failure the error is only logged, and the events wait for the next flush or
        // retryPendingEvents.
        authManager.getToken2 {
            if (it.isSuccess) {
                // The non-null assertion relies on isSuccess having just been checked.
                dispatchEvents(it.getOrNull()!!)
            } else {
                Logger2.logError("Failed to fetch authorization token.", it.exceptionOrNull())
            }
        }
    }

    private fun persistEventsAsync() {
        // The file write runs on the io scheduler, and EventsStorage.saveEvents synchronizes on
        // the storage object, so overlapping saves run one after another.
        Completable.fromAction { saveEventsToStorage(this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }
    // endregion

    fun retryPendingEvents() = fetchTokenAndFlush()

    /**
     * Each key is used as the model name for that event type's store request.
     */
    enum class SystemEventType(val key: String) {
        APP_LAUNCH("AppLaunch"),
        INVALID_NATIVE_ELEMENT("InvalidNativeElement"),
        SESSION_EVENT("SessionEvent")
    }

    /**
     * Each key doubles as the model name; IMPRESSION, CLICK and ADS_CLICK are recorded as campaign
     * impressions by trackImpression.
     */
    enum class ImpressionEventType(val key: String) {
        IMPRESSION("Impression"),
        ADS_IMPRESSION("AdsImpression"),
        APPLOVIN_ADS_IMPRESSION("ApplovinAdsImpression"),
        IMPRESSION_FAIL("ImpressionFail"),
        TRIAL_ACTIVATION("TrialActivation"),
        PAID_SUBSCRIPTION_ACTIVATION("PaidSubscriptionActivation"),
        IN_APP("inApps"),
        CLICK("Click"),
        ADS_CLICK("AdsClick")
    }

    // region Public methods
    fun startSession(sessionInfo: Map<String, Any>?) {
        // Every call creates a new random id, and all following session events reuse it until the
        // next call.
        sessionId = UUID.randomUUID().toString()
        trackSessionEvent("sessionStart", sessionInfo)
    }

    fun trackImpression(event: ImpressionEventType, impression: Impression, eventData: Map<String, Any>?) {
        // Ads types go to the ads builder, a failure goes to the failure builder, the three
        // purchase types go to the purchase builder, and every remaining type is recorded as a
        // campaign impression.
        when (event) {
            ImpressionEventType.ADS_IMPRESSION, ImpressionEventType.APPLOVIN_ADS_IMPRESSION -> trackAdsImpression(event, impression, eventData)
            ImpressionEventType.IMPRESSION_FAIL -> {
                // A missing or non-String "reason" value becomes "Unknown".
                val errorReason = eventData?.get("reason") as? String ?: "Unknown"
                trackImpressionFail(event, impression, errorReason)
            }
            ImpressionEventType.IN_APP,
            ImpressionEventType.TRIAL_ACTIVATION,
            ImpressionEventType.PAID_SUBSCRIPTION_ACTIVATION -> {
                // The cast requires "product_info" to hold a ProductInfo; a missing value, a null
                // map or any other type throws instead of recording an event.
                val productInfo = eventData?.get("product_info") as ProductInfo
                trackProductPurchase(event, impression, productInfo)
            }
            else -> trackCampaignImpression(event, impression)
        }
    }

    // endregion
}
