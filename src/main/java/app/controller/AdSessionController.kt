/*
 * Wires the SDK's shared services into one SessionDependencies graph and builds the per-ad objects
 * from it. Kotlin evaluates default arguments left to right, so each default may use only
 * parameters declared above it. That is why threadAssert, networkController, adSession,
 * webViewController and clientErrorController come first: nearly every later default takes them.
 * Every default that takes a scope receives the same coroutineScope. The three factory methods
 * build new objects on each call from the given arguments plus this controller's web view
 * controller and userId. A caller can replace any dependency by passing it, but defaults further
 * down still use whatever was passed.
 */
package app.controller

import android.content.Context
import android.os.PowerManager
import android.webkit.WebView
import app.ads.ActivityDependencies
import app.ads.ActivityDependenciesProvider
import app.ads.AdViewController
import app.ads.DelegatingViewController
import app.ads.RequiredInfoFactory
import app.ads.RequiredInfoFactoryProvider
import app.ads.createNetworkClient
import app.ads.createSessionFactory
import app.assets.ImageCache
import app.assets.ImageLoader
import app.assets.ImageSource
import app.cache.CacheManager
import app.cache.MediaAssetSource
import app.cache.MraidAdPreloader
import app.cache.VastCacheBridge
import app.config.Offer
import app.config.RequiredInfo
import app.config.UiComponentsConfig
import app.initialization.DefaultInitializationStarter
import app.initialization.InitializationController
import app.initialization.InitializationHandler
import app.initialization.InitializationStarter
import app.placement.PlacementController
import app.placement.PlacementControllerContract
import app.power.PowerStateProvider
import app.requests.AdEventFactory
import app.requests.ClientErrorController
import app.requests.EventSender
import app.requests.EventSenderContract
import app.requests.ParameterBridge
import app.requests.ParameterControllerImpl
import presentation.PresentationActions
import consent.ConsentController
import consent.ConsentListener
import device.CompositeParameterCollector
import device.DeviceParameterCollector
import device.ParamsProvider
import device.ParamsProviderHolder
import device.PreloadParameterCollector
import om.OmSessionController
import webstorage.LocalStorageBridge
import webstorage.SharedDataController
import webstorage.SharedDataProvider
import tracking.Result2
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.HttpNetworkController
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Holds the core SDK dependencies, building a default for each one that is not supplied.
 * Some defaults are only constructed for their side effects and are not kept.
 */
internal class AdSessionController(
    override val context: Context,
    override val appId: String,
    override val userId: String,
    override val coroutineScope: CoroutineScope = MainScope() + CoroutineName("DraraTixController"),
    override val threadAssert: ThreadAssert = DefaultThreadAssert(),
    override val networkController: NetworkController = HttpNetworkController(context),
    override val adSession: DeviceParameterCollector = DeviceParameterCollector(context = context, appId = appId, userId = userId, threadAssert = threadAssert),
    override val webViewController: JsErrorHost = JsCore(context).apply {
        /**
         * Inside JsCore's apply block, a fresh WebView is created and stored in JsCore's webview
         * property before the chrome client below is attached to it.
         */
        webview = WebView(context).apply {
            // JavaScript must be enabled, because the other services run their logic through this
            // web view.
            settings.javaScriptEnabled = true
            // Enables DOM storage, so scripts on this view can use localStorage and
            // sessionStorage.
            settings.domStorageEnabled = true
            settings.allowUniversalAccessFromFileURLs = false
        }
        /**
         * Here this is the JsCore, not the WebView, because the line sits outside the inner apply,
         * so the chrome client receives the engine object.
         */
        webview.webChromeClient = ConsoleLogChromeClient(this)
    },
    override val clientErrorController: ClientErrorControllerIf = ClientErrorController(
        parameterCollector = adSession,
        jsErrorHost = webViewController,
        networkController = networkController,
        threadAssert = threadAssert,
        parentScope = coroutineScope
    ).also {
        (webViewController as JsCore).clientErrorController = it
        // The error controller needs the web view controller and threadAssert to be built, so it
        // can only be handed back to them here. If clientErrorController is left as the default,
        // webViewController must be a JsCore, or the cast above throws ClassCastException.
        // Supplying a custom clientErrorController skips both assignments.
        threadAssert.clientErrorController = it
    },
    override val powerSaveModeListener: PowerStateProvider = DefaultPowerSaveModeListener(
        application = context,
        pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager,
        scope = coroutineScope
    ),
    override val cacheManager: MediaAssetSource = CacheManager(
        errorController = clientErrorController,
        context = context,
        networkController = networkController,
        parentScope = coroutineScope,
        threadAssert = threadAssert
    ),
    override val eventPublisher: ParamsProviderHolder = ParamsProvider(persistentQueue = cacheManager),
    override val jobFactory: InitializationHandler = InitializationController(
        bridge = webViewController,
        sessionState = adSession,
        clientErrorController = clientErrorController,
        context = context,
        scope = coroutineScope,
        threadAssert = threadAssert
    ),
    override val sessionStorage: MraidAdPreloader = MraidAdPreloader(
        context = context,
        parameterCollector = CompositeParameterCollector(adSession),
        clientErrorController = clientErrorController,
        eventTracker = powerSaveModeListener,
        threadAssert = threadAssert
    ),
    override val consentStore: SharedDataProvider = SharedDataController(
        context = context,
        jsEngine = webViewController,
        parentScope = coroutineScope,
        threadAssert = threadAssert
    ),
    override val consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN,
    override val consentDialogPresenter: ConsentListener = ConsentController(
        bridge = webViewController,
        consentStatus = consentStatus,
        parentScope = coroutineScope
    ),
    override val networkTaskRunner: CoreJsFileStore = CoreJsFileManager(context),
    localStorageBridge: LocalStorageBridge = LocalStorageBridge(context, webViewController),
    preloadParameterCollector: PreloadParameterCollector = PreloadParameterCollector(preloadStore = sessionStorage),
    override val adEventTracker: EventSenderContract = EventSender(
        javascriptEngine = webViewController,
        distributorId = appId,
        userId = userId,
        parameterCollector = adSession,
        clientErrorController = clientErrorController,
        networkController = networkController,
        threadAssert = threadAssert
    ),
    override val parameterStore: PlacementControllerContract = PlacementController(
        webView = webViewController,
        parameterCollector = CompositeParameterCollector(adSession, eventPublisher, preloadParameterCollector)
    ),
    parameterBridge: ParameterBridge = ParameterControllerImpl(
        webView = webViewController,
        sessionParamsCollector = adSession,
        requestParamsCollector = eventPublisher,
        deviceParamsCollector = preloadParameterCollector,
        paramsProvider = eventPublisher,
        powerState = powerSaveModeListener,
        parentScope = coroutineScope
    ),
    override val settingsSource: ImageSource = ImageCache(context, networkController),
    override val viewControllerFactory: VastCacheBridge = VastCacheBridge(
        webView = webViewController,
        errorController = clientErrorController,
        cacheStore = cacheManager,
        preloader = sessionStorage,
        imageStore = settingsSource,
        context = context,
        scope = coroutineScope
    ),
    override val resourceLoader: InitializationStarter = DefaultInitializationStarter(
        networkController = networkController,
        fileManager = networkTaskRunner,
        clientErrorController = clientErrorController
    ),
    override var currentPresenter: OmSessionController? = null,
    override val sdkConfig: ImageLoader = createNetworkClient(networkController, context)
) : SessionDependencies {

    // Wraps a new AdPresenter in a DelegatingViewController. Each request gets its own event
    // factory, built for the offer's type on this controller's web view controller. The factory
    // takes appId from the dependencies passed in but userId from this controller, so the two can
    // come from different objects. The channel is passed by name so that it reaches the
    // presenter's channel parameter.
    override fun createRequest(
        dependencies: SessionDependencies,
        offer: Offer,
        bridge: PresentationActions,
        placementName: String?,
        loadWaitTimeout: Long,
        sessionId: String,
        channel: ReceiveChannel<Result2>,
        presenterProvider: AdEventFactory
    ): AdViewController = DelegatingViewController(AdPresenter(dependencies, offer, bridge, placementName, loadWaitTimeout, sessionId, channel = channel, adEventFactory = createSessionFactory(
        jsEngine = webViewController,
        appId = dependencies.appId,
        userId = userId,
        adFormat = offer.type)
    ))

    // Makes a new ActivityDependencies on each call, holding the given bridge and UI config.
    override fun createBridge(bridge: PresentationActions, ui: UiComponentsConfig): ActivityDependenciesProvider = ActivityDependencies(bridge, ui)

    // The settingsSource and adSession parameters shadow this class's properties of the same
    // names, so RequiredInfoFactory gets the caller's objects, not this controller's. All six
    // arguments pass through in order.
    override fun createPresenter(
        bridge: PresentationActions,
        settingsSource: ImageSource,
        adSession: DeviceParameterCollector,
        paramsProviderHolder: ParamsProviderHolder,
        ui: UiComponentsConfig,
        infoRequested: List<RequiredInfo>
    ): RequiredInfoFactoryProvider = RequiredInfoFactory(bridge, settingsSource, adSession, paramsProviderHolder, ui, infoRequested)
}
