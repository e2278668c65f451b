/*
 * Declares what one SDK session is built from: its identity (context, appId, userId), its
 * coroutine scope and thread checks, the network, cache, consent, tracking and core-script
 * services, and three factories for the objects that present an offer. Every property is read-only
 * except currentPresenter, which can be replaced while the session runs.
 */
package app.controller

import android.content.Context
import app.ads.ActivityDependenciesProvider
import app.ads.AdViewController
import app.ads.RequiredInfoFactoryProvider
import app.assets.ImageLoader
import app.assets.ImageSource
import app.cache.MediaAssetSource
import app.cache.MraidAdPreloader
import app.cache.VastCacheBridge
import app.config.Offer
import app.config.RequiredInfo
import app.config.UiComponentsConfig
import app.initialization.InitializationHandler
import app.initialization.InitializationStarter
import app.placement.PlacementControllerContract
import app.power.PowerStateProvider
import app.requests.AdEventFactory
import app.requests.EventSenderContract
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.NetworkController
import consent.ConsentListener
import device.DeviceParameterCollector
import device.ParamsProviderHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import om.OmSessionController
import presentation.PresentationActions
import tracking.Result2
import webstorage.SharedDataProvider

/**
 * Everything one SDK session is made of.
 */
internal interface SessionDependencies {
    val context: Context
    val appId: String
    val userId: String
    val coroutineScope: CoroutineScope
    val threadAssert: ThreadAssert
    val networkController: NetworkController
    val adSession: DeviceParameterCollector
    /**
     * The hidden WebView that runs the core script, seen through JsErrorHost.
     */
    val webViewController: JsErrorHost
    val clientErrorController: ClientErrorControllerIf
    val powerSaveModeListener: PowerStateProvider
    val cacheManager: MediaAssetSource
    val eventPublisher: ParamsProviderHolder
    val jobFactory: InitializationHandler
    val sessionStorage: MraidAdPreloader
    val consentStore: SharedDataProvider
    val consentStatus: ConsentStatus
    val consentDialogPresenter: ConsentListener
    val networkTaskRunner: CoreJsFileStore
    val adEventTracker: EventSenderContract
    val parameterStore: PlacementControllerContract
    val settingsSource: ImageSource
    val viewControllerFactory: VastCacheBridge
    val resourceLoader: InitializationStarter
    /**
     * The only mutable member; null while no presenter is set.
     */
    var currentPresenter: OmSessionController?
    val sdkConfig: ImageLoader

    /**
     * Builds the controller of one shown ad. The dependencies are passed in explicitly,
     * placementName may be null, and channel is a ReceiveChannel, so the controller only consumes
     * the Result2 values sent to it.
     */
    fun createRequest(
        dependencies: SessionDependencies,
        offer: Offer,
        bridge: PresentationActions,
        placementName: String?,
        loadWaitTimeout: Long,
        sessionId: String,
        channel: ReceiveChannel<Result2>,
        presenterProvider: AdEventFactory
    ): AdViewController

    /**
     * Builds what the no-offers screen is made from, out of the presentation bridge and the UI
     * configuration.
     */
    fun createBridge(bridge: PresentationActions, ui: UiComponentsConfig): ActivityDependenciesProvider

    /**
     * Builds the provider of the required-information form's presenter; infoRequested lists the
     * title and name of each field the form asks for.
     */
    fun createPresenter(
        bridge: PresentationActions,
        settingsSource: ImageSource,
        adSession: DeviceParameterCollector,
        paramsProviderHolder: ParamsProviderHolder,
        ui: UiComponentsConfig,
        infoRequested: List<RequiredInfo>
    ): RequiredInfoFactoryProvider
}
