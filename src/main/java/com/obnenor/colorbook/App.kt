/*
 * Starts the application process and wires its services. Work stops early when the process guard
 * reports excessive initialization or when this is not the main process. Otherwise it sets up
 * Firebase, lifecycle tracking, Realm, the Dagger graph, remote config, logging and billing, and
 * then starts the bootstrapper. Gandalf is configured only after consent reports granted, and from
 * then on it follows session, subscription and purchase events. The injected fields are filled by
 * injectApp, so everything that reads them must run after that call.
 */
package com.obnenor.colorbook

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import app.api.Environment2
import app.billing.BillingManager
import com.obnenor.colorbook.common.bootstrap.Bootstrapper
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.obnenor.colorbook.common.utils.CrashlyticsTree
import com.obnenor.colorbook.common.utils.extensions.isDebugBuild
import com.obnenor.colorbook.common.utils.extensions.queryProduct
import com.obnenor.colorbook.common.utils.extensions.toSubscriptionState
import com.obnenor.colorbook.tweak.TweakPreferences
import com.obnenor.gandalf.Gandalf
import com.google.firebase.FirebaseApp
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import app.consent.ConsentManager
import di.DaggerRootComponent
import app.di.RootComponent
import io.reactivex.rxkotlin.subscribeBy
import app.lifecycle.AppLifecycle
import app.di2.AppModule
import app.lifecycle3.isMainProcess
import app.billing3.SubscriptionManager
import app.data.realm.RealmManager
import app.repository2.PreferencesStore
import app.lifecycle2.SessionTracker
import startup.ProcessGuard
import app.splash.secondsToMillis
import timber.log.Timber
import javax.inject.Inject

class App : Application() {

  @SuppressLint("CheckResult")
  override fun onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcom/obnenor/colorbook/App;->onCreate()V")
    DexBridge.appClassOnCreateBefore(this)
    // When the guard reports excessive initialization, onCreate returns before super.onCreate and
    // before any of the setup below.
    if (ProcessGuard.of(this).isExcessiveProcessInitialization()) return
    super.onCreate()

    // Secondary processes stop here, so only the main process builds the graph and starts
    // services.
    if (!isEnabled()) return

    FirebaseApp.initializeApp(this)
    AppLifecycle.init(this)
    // Realm is set up before the graph, whose content storage opens it.
    initLibraries()
    appComponent = DaggerRootComponent.builder()
      .appModule(AppModule(this))
      .build()
    // Fills the @Inject fields below, which every later call in onCreate reads, so this call must
    // stay ahead of them.
    appComponent.injectApp(this)

    fetchRemoteConfig()
    setupLogging()
    restorePurchases()

    // Every value that passes the filter is true, so distinctUntilChanged lets only the first
    // grant through, and configureServices runs at most once per process start.
    gdpr.observeGranted()
      .filter(::isTrue)
      .distinctUntilChanged()
      .subscribe {
        configureServices()
      }

    runBootstrap()
  }

  @SuppressLint("CheckResult")
  private fun configureServices() {

    gandalf.setEnvironment(Environment2.PROD)
    gandalf.setLoggingEnabled(isDebugBuild())

    // Gandalf gets the current subscription state before start, and the status observer further
    // down keeps it current afterwards.
    gandalf.setSubscriptionState(purchaseController.subscriptions.toSubscriptionState())
    gandalf.start()

    gandalf.limits.sessionsInterval?.let {
      // Treats the interval as seconds, so an interval of 1.5 becomes a 1500 ms session timeout.
      sessionTracker.sessionTimeout = (it.toDouble() * 1000).toLong()
    }

    // Each session the tracker emits reloads the Gandalf campaigns, and errors are only logged.
    sessionTracker.sessionSubject
      .subscribeBy(
        onError = { Timber.e(it) },
        onNext = {
          gandalf.reloadCampaigns()
        }
      )

    gandalf.limits.sessionsInterval?.let {
      sessionTracker.sessionTimeout = it.toDouble().secondsToMillis()
    }

    purchaseController.observeSubscriptionStatus {
      gandalf.setSubscriptionState(it.toSubscriptionState())
    }

    // For each purchase, the product is looked up to report its price and currency, and a result
    // with no purchase record counts as not a trial.
    purchaseController.observePurchases { result ->
      BillingManager.queryProduct(result.productId) {
        val isTrial = result.purchase?.isTrial ?: false
        gandalf.trackPurchase(isTrial, it.id, price = it.price, currency = it.currency)
      }
    }
  }

  private fun setupLogging() {
    // Debug builds log to logcat, while other builds send log output through the Crashlytics tree.
    if (isDebugBuild()) {
      Timber.plant(Timber.DebugTree())
    } else {
      Timber.plant(CrashlyticsTree())
    }
  }

  private fun restorePurchases() {
    purchaseController.initBilling()
  }

  private fun initLibraries() {
    RealmManager.init(this)
  }

  private fun fetchRemoteConfig() {
    remoteConfig.fetchConfigAsync()
  }

  /**
   * Computed on first access, so the main-process check runs once per App instance.
   */
  private val enabledFlag: Boolean by lazy {
    isMainProcess()
  }

  private fun isEnabled() = enabledFlag

  private fun runBootstrap() {
    bootstrapper.start()
  }

  private fun isTrue(it: Boolean) = it

  /**
   * MultiDex is installed here because attachBaseContext runs before onCreate, so classes from
   * secondary dex files are loadable by the time setup starts.
   */
  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    MultiDex.install(this)
  }

  @Inject
  lateinit var bootstrapper: Bootstrapper

  /**
   * Assigned in onCreate only in the main process, so reading it before then, or in another
   * process, throws UninitializedPropertyAccessException.
   */
  lateinit var appComponent: RootComponent
  @Inject
  lateinit var sessionTracker: SessionTracker
  @Inject
  lateinit var remoteConfig: RemoteConfigManager
  @Inject
  lateinit var featureFlags: PreferencesStore
  @Inject
  lateinit var purchaseController: SubscriptionManager
  @Inject
  lateinit var gandalf: Gandalf
  @Inject
  lateinit var gdpr: ConsentManager
  @Inject
  lateinit var tweakManager: TweakPreferences

}
