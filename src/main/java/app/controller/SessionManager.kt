/*
 * Runs the SDK start-up sequence and then serves placement and ad calls. `initialize` builds the
 * presentation controller, then gets the core JS either from the caller or from
 * `networkTaskRunner`. It loads that script into the web view and runs cache and user-ID
 * housekeeping on background dispatchers. It then asks `jobFactory` to initialize and maps its
 * answer to an `InitResult`, while `state` records each step. Most collaborators and the coroutine
 * scope come from `sdk` through delegation, and `shutdown` releases them and cancels that scope.
 */
package app.controller

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import app.ads.AdViewController
import app.assets.ImageSource
import app.config.Offer
import app.config.RequiredInfo
import app.config.UiComponentsConfig
import app.requests.AdEventFactory
import app.initialization.InitializationDelegator
import app.initialization.InitializationResult
import app.initialization.UpgradeCheck
import app.placement.PlacementImpl
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.utility.DraraTixLog
import device.DeviceParameterCollector
import device.InitializationParams
import device.ParamsProviderHolder
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import om.OmSessionManager
import org.json.JSONException
import presentation.PlacementRegistry
import presentation.PresentationActions
import presentation.PresentationCallbacks
import presentation.PresentationController
import tracking.Result2

/**
 * Because of `SessionDependencies by sdk`, unqualified names such as `webViewController`,
 * `cacheManager` or `parameterStore` resolve to `sdk`'s members. Coroutines started in this scope
 * are tied to `sdk.coroutineScope`, which `shutdown` cancels.
 */
internal class SessionManager(
  context: Context,
  appId: String,
  userId: String,
  consentStatus: ConsentStatus,
  internal val sdk: SessionDependencies = AdSessionController(context.applicationContext, appId, userId, consentStatus = consentStatus)
) : SessionDependencies by sdk, InitializationDelegator, PlacementHost, PlacementRegistry, CoroutineScope by sdk.coroutineScope {
  /**
   * Starts as NOT_INITIALIZED and changes only through `setState`, so every transition is logged.
   */
  var state: DraraTixState = DraraTixState.NOT_INITIALIZED
    private set

  /**
   * Assigned at the very start of `initialize`. `showPlacementAd` and `onPlacementsUpdated` throw
   * if they are reached before that.
   */
  private lateinit var presentationController: PresentationCallbacks

  private lateinit var coreJS: String

  /**
   * Every failed path inside `initialize` returns Pending. Failure appears only when an upgrade or
   * rollback check is Rejected, and it carries the `SessionManager` taken from that rejection.
   */
  sealed class InitResult {
    data class Failure(val next: SessionManager) : InitResult()

    object Success : InitResult()

    object Pending : InitResult()
  }

  /**
   * A non-null `confFile` is used as the core JS in place of loading it, and that run only accepts
   * a plain Success from `jobFactory`. A null `confFile` allows upgrade and rollback answers.
   * After any Pending result, `state` ends at INITIALIZATION_FAILED.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  suspend fun initialize(confFile: String? = null): InitResult {
    setState(DraraTixState.INITIALIZING)

    presentationController = PresentationController(
        sessionManager = this,
        userId = userId,
        clientErrorController = clientErrorController,
        context = context,
        jsErrorHost = webViewController,
        placements = this,
        sessionStore = adSession,
        powerStateController = powerSaveModeListener,
        threadAssert = threadAssert,
        parentScope = coroutineScope
    )
    networkTaskRunner.updateBuildVersion()
    // Only FileNotFoundException is caught here, and any other exception thrown while loading
    // propagates to the caller.
    try {
      coreJS = confFile ?: networkTaskRunner.loadCoreJs()
    } catch (exception: FileNotFoundException) {
      DraraTixLog.e("Failed to find file exception: ${exception.localizedMessage}")
      setState(DraraTixState.INITIALIZATION_FAILED)
      return InitResult.Pending
    }

    if (!webViewController.loadSharedJs(coreJS)) {
      DraraTixLog.e("There was a failure loading the shared JS")
      setState(DraraTixState.INITIALIZATION_FAILED)
      return InitResult.Pending
    } else {
      DraraTixLog.d("Shared JS successfully loaded")
    }

    // These steps run only after the shared JS loaded, so a script failure skips the
    // advertising-ID fetch, the cache checks and consent setup.
    adSession.fetchAdvertisingId(context)
    runStartupTasks()
    consentDialogPresenter.initConsent()
    viewControllerFactory.initPreloadController()

    // Example: `initialize(null)` goes to `performUpgrade`, which may move to a new script, while
    // `initialize(script)` goes to `checkUpgradeInProgress`, which refuses to upgrade again.
    val initResult = if (confFile == null) {
      performUpgrade()
    } else {
      checkUpgradeInProgress()
    }
    // The core JS is only written to disk when it was passed in
    if (initResult is InitResult.Pending) {
      setState(DraraTixState.INITIALIZATION_FAILED)
    } else {
      setState(DraraTixState.INITIALIZATION_COMPLETE)
      // The passed-in script is saved only after initialization succeeded. A failed save turns the
      // whole result into Pending even though `state` was already set to COMPLETE just above.
      if (confFile != null) {
        DraraTixLog.d("writeCoreJSToFile")
        if (networkTaskRunner.writeCoreJs(confFile)) {
          DraraTixLog.d("Successfully save update.")
        } else {
          DraraTixLog.e("There was a failure storing the core to disk")
          setState(DraraTixState.INITIALIZATION_FAILED)
          return InitResult.Pending
        }
      }
    }
    // Checked last, so a script error reported during any earlier step overrides even a Success
    // result.
    if (webViewController.hasUncaughtError) {
      DraraTixLog.e("Uncaught errors detected while initializing.  Returning failure.")
      setState(DraraTixState.INITIALIZATION_FAILED)
      return InitResult.Pending
    }
    return initResult
  }

  override fun createRequest(
    dependencies: SessionDependencies,
    offer: Offer,
    bridge: PresentationActions,
    placementName: String?,
    loadWaitTimeout: Long,
    sessionId: String,
    channel: ReceiveChannel<Result2>,
    presenterProvider: AdEventFactory
  ): AdViewController =
    sdk.createRequest(
      dependencies,
      offer,
      bridge,
      placementName,
      loadWaitTimeout,
      sessionId,
      channel,
      presenterProvider
    )

  override fun createPresenter(
    clicker: PresentationActions,
    defaultImageLoader: ImageSource,
    adResponse: DeviceParameterCollector,
    activity: ParamsProviderHolder,
    parent: UiComponentsConfig,
    requiredInformation: List<RequiredInfo>
  ) = sdk.createPresenter(
    clicker,
    defaultImageLoader,
    adResponse,
    activity,
    parent,
    requiredInformation
  )

  override fun createBridge(
    bridge: PresentationActions,
    ui: UiComponentsConfig
  ) = sdk.createBridge(bridge, ui)

  /**
   * Must be called on the main thread. The new session replaces whatever `sdk.currentPresenter`
   * held before.
   */
  override fun initializeOmSdk(omSdkJs: String, partnerName: String, partnerVersion: String) {
    threadAssert.runningOnMainThread()
    val omSession = OmSessionManager.createSession(context, partnerName, partnerVersion, omSdkJs, networkController, threadAssert)
    sdk.currentPresenter = omSession
  }

  /**
   * Each of these three callbacks only forwards the placement name to a different `adEventTracker`
   * setter.
   */
  override fun onAdReady(placementName: String) {
    adEventTracker.setCompletionUrl(placementName)
  }

  override fun onAdFailed(placementName: String) {
    adEventTracker.setViewingsUrl(placementName)
  }

  override fun onAdDisplayed(placementName: String) {
    adEventTracker.setSharingsUrl(placementName)
  }

  /**
   * Asset cleanup and closing run on the IO dispatcher and finish before the scope is cancelled on
   * the last line. Work launched in this scope afterwards will not run.
   */
  suspend fun shutdown() {
    withContext(Dispatchers.IO) {
      cacheManager.removeUnreferencedAssets()
      cacheManager.close()
    }
    cacheManager.cancelDownloads()
    consentStore.dispose()
    closeStorage()
    sdk.coroutineScope.cancel()
  }

  private fun setState(newState: DraraTixState) {
    DraraTixLog.d("Initialization Status transitioning from $state to $newState")
    state = newState
  }
  /**
   * Requires that a placement with this name exists and is a `PlacementImpl`, otherwise the cast
   * throws.
   */
  override fun showPlacementAd(placementName: String) {
    val placement = getPlacement(placementName) as PlacementImpl
    presentationController.showAd(placement)
  }

  /**
   * The warning does not block the lookup, so callers get whatever `parameterStore` holds even
   * before initialization completes.
   */
  override fun getPlacement(name: String): Placement? {
    if (state != DraraTixState.INITIALIZATION_COMPLETE) {
      DraraTixLog.w("DraraTix is not initialized.  Please call DraraTix.initialize and wait for DraraTixInitializationListener.setInitializationComplete to proceed")
    }
    return parameterStore.getPlacement(name)
  }

  override fun loadPlacementAd(placementName: String) {
    parameterStore.requestAdLoad(placementName)
  }

  fun closeStorage() {
    webViewController.close()
  }

  /**
   * JavascriptUpgrade moves on to `checkAndUpgrade` with the new script and NotAcceptable moves to
   * `performRollback`. Success applies the placements, and Failure becomes Pending.
   */
  private suspend fun performUpgrade(): InitResult {
    val params = InitializationParams(adSession, eventPublisher)
    return when (val results = jobFactory.initialize(this, params)) {
      is InitializationResult.JavascriptUpgrade -> {
        checkAndUpgrade(results.script, results.version.toLong())
      }
      is InitializationResult.NotAcceptable -> performRollback()
      is InitializationResult.Success -> {
        onPlacementsUpdated(results.placements)
        InitResult.Success
      }
      is InitializationResult.Failure -> InitResult.Pending
    }
  }

  /**
   * Used when `initialize` already received a script. A further upgrade or rollback request at
   * this point is logged and treated as Pending instead of being followed.
   */
  private suspend fun checkUpgradeInProgress(): InitResult {
    val params = InitializationParams(adSession, eventPublisher)
    return when (val results = jobFactory.initialize(this, params)) {
      is InitializationResult.JavascriptUpgrade -> {
        DraraTixLog.e("Upgrade called during upgrade.")
        InitResult.Pending
      }
      is InitializationResult.NotAcceptable -> {
        DraraTixLog.e("Rollback called during upgrade.")
        InitResult.Pending
      }
      is InitializationResult.Success -> {
        onPlacementsUpdated(results.placements)
        InitResult.Success
      }
      is InitializationResult.Failure -> {
        DraraTixLog.e("Initialization failed during upgrade.")
        InitResult.Pending
      }
    }
  }

  /**
   * A Rejected check returns Failure with the session it provides. For any other outcome the
   * failure is reported to `jobFactory`, and only a Success reply from that call still counts as
   * success.
   */
  suspend fun checkAndUpgrade(script: String, version: Long): InitResult {
    val changeLog = resourceLoader.fetchUpgradeConfig(script, this, consentStatus, version)
    if (changeLog is UpgradeCheck.Rejected) {
      return InitResult.Failure(changeLog.session)
    }

    val result = jobFactory.reportUpgradeFailure("Could not go to the new version")
    if (result is InitializationResult.Success) {
      onPlacementsUpdated(result.placements)
      return InitResult.Success
    }
    return InitResult.Pending
  }

  /**
   * A JSONException is logged and swallowed, so the init script is still sent even when placements
   * could not be parsed.
   */
  fun onPlacementsUpdated(placements: String) {
    try {
      parameterStore.updatePlacements(placements, this)
    } catch (exception: JSONException) {
      DraraTixLog.e("Exception parsing placements")
    }
    presentationController.sendInitScript()
  }

  /**
   * Only a Rejected answer yields Failure with its session, and every other answer gives Pending.
   */
  private suspend fun performRollback(): InitResult {
    return when (val result = resourceLoader.fetchRollbackConfig(this, consentStatus)) {
      is UpgradeCheck.Rejected -> InitResult.Failure(result.session)
      else -> InitResult.Pending
    }
  }

  /**
   * `storeDistributorIds` must run before `saveUserIds`. It compares the stored IDs with the new
   * ones, and writing them first would make the comparison always equal, so a changed ID would
   * never clear the cache.
   */
  private suspend fun runStartupTasks() {
    withContext(Dispatchers.Default) {
      cacheManager.loadJournals()
      storeDistributorIds(userId, appId)
      checkVastCacheVersion()
      saveUserIds(userId, appId)
    }
  }

  /**
   * storeDistributorIds reads and writes the same keys, so both must change together.
   */
  private suspend fun saveUserIds(newUserId: String, newDistributorId: String) {
    // `apply` commits the preference edit asynchronously and does not report failure.
    withContext(Dispatchers.IO) {
      context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE).edit()
        .putString("user_id", newUserId)
        .putString("distributor_id", newDistributorId)
        .apply()
    }
  }

  private suspend fun checkVastCacheVersion() {
    withContext(Dispatchers.IO) {
      val sharedPreferences = context
        .getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
      // A missing key reads as 0. Example: a fresh install or a stored 2 differs from the constant
      // 3, so the cache is cleared and 3 is saved, and later starts with 3 stored skip the clear.
      val oldCacheVersion = sharedPreferences.getInt("vast_cache_version", 0)
      DraraTixLog.d("Saved DRARATIX_VAST_CACHE_VERSION: $oldCacheVersion")
      DraraTixLog.d("Current DRARATIX_VAST_CACHE_VERSION: $DRARATIX_VAST_CACHE_VERSION")
      if (oldCacheVersion != DRARATIX_VAST_CACHE_VERSION) {
        cacheManager.clearCache()
        sharedPreferences.edit().putInt("vast_cache_version", DRARATIX_VAST_CACHE_VERSION).apply()
      }
    }
  }

  /**
   * On first run both stored values are null, so they differ from the new IDs and the cache is
   * cleared once. After that it is cleared only when the user ID or the app ID changes.
   */
  private suspend fun storeDistributorIds(newUserId: String, newDistributorId: String) {
    withContext(Dispatchers.IO) {
      val sharedPrefs = context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
      val oldUserId = sharedPrefs.getString("user_id", null)
      val oldDistributorId = sharedPrefs.getString("distributor_id", null)
      if (newUserId != oldUserId || newDistributorId != oldDistributorId) {
        DraraTixLog.d("Clearing cache because distributor id or user id was changed.")
        cacheManager.clearCache()
        sharedPrefs.edit()
          .putString("user_id", newUserId)
          .putString("distributor_id", newDistributorId)
          .apply()
      }
    }
  }

  companion object {
    /**
     * Compared with the stored "vast_cache_version" in `checkVastCacheVersion`, so changing it
     * clears every installed cache on its next start.
     */
    private const val DRARATIX_VAST_CACHE_VERSION = 3

    // Moves every placement of [old] over to [new] and points it at [new]
    fun transferPlacements(new: SessionManager, old: SessionManager) {
      // Each placement is repointed at `new` before it is added to `new`'s placement collection.
      old.sdk.parameterStore.getPlacements().forEach { placement ->
        placement.setController(new)
        new.sdk.parameterStore.getPlacements().add(placement)
      }
    }
  }
}
