/*
 * Builds the promo card list for display and rebuilds it whenever subscription status or
 * connectivity emits. With no connection and no subscription the list holds only an EmptyCard.
 * Otherwise cards appear in this order: an optional DrateLix card, adventure cards newest first,
 * then cross-app cards for families enabled in remote config whose app is not installed. Remote
 * config and the repositories are queried synchronously inside the combiner on each emission.
 */
package promo

import android.content.Context
import app.ad.AdventureCard
import app.ad.Card
import app.ad.CrossAppAdvertisingCard
import app.ad.DrateLixCard
import app.ad.EmptyCard
import app.billing3.SubscriptionManager
import app.catalog.AppFamily
import app.network.ConnectivityMonitor
import app.repository.PictureRepository
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.obnenor.colorbook.common.utils.extensions.BuildExtensions
import dratelix.DrateLixManager
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.Comparator
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PromoCardProvider @Inject constructor(
    private val context: Context,
    private val remoteConfig: RemoteConfigManager,
    private val purchaseController: SubscriptionManager,
    private val drateLixRepository: DrateLixManager,
    private val adventureRepository: PictureRepository,
    private val networkManager: ConnectivityMonitor
) {
    /**
     * The when has no else branch, so any new AppFamily constant needs a branch here before this
     * compiles.
     */
    private fun isCategoryEnabled(category: AppFamily): Boolean {
        return when (category) {
            AppFamily.UNICORN -> remoteConfig.isUnicornPromoCardShown()
            AppFamily.LOW_POLY -> remoteConfig.isLowpolyPromoCardShown()
            AppFamily.WALLPAPERS -> remoteConfig.isWallpapersPromoCardShown()
        }
    }

    /**
     * combineLatest emits nothing until both sources have emitted at least once.
     */
    fun observePromoCards(): Observable<List<Card>> =
        Observable.combineLatest(
            purchaseController.observeSubscribed(),
            networkManager.observeConnectivity,
            BiFunction<Boolean, Boolean, List<Card>> { subscribed, connected ->
                mutableListOf<Card>().apply {

                    // A subscriber who is offline still gets the full list. Only the case with
                    // both conditions false is reduced to the empty card.
                    if (!connected && !subscribed) {
                        add(EmptyCard)
                    } else {
                        // Shown only to non-subscribers, and skipped when getDrateLix returns
                        // null.
                        if (drateLixRepository.isDrateLixAvailable() && !subscribed) {
                            drateLixRepository.getDrateLix()?.let { add(DrateLixCard(it.id)) }
                        }

                        val adventures = adventureRepository.loadAvailable()
                            .sortedWith(ActivationDateComparator())

                        adventures.forEach { add(AdventureCard(it.id)) }

                        // Cross-app cards follow AppFamily declaration order and come after all
                        // adventure cards.
                        AppFamily.values().forEach { family ->
                            if (isCategoryEnabled(family) && !BuildExtensions.isAppInstalled(
                                    context,
                                    family.packageName
                                )
                            ) {
                                add(CrossAppAdvertisingCard(family))
                            }
                        }
                    }
                }
            }
        )

    // Newest activation date first.
    private class ActivationDateComparator : Comparator<adventure2.Adventure> {
        override fun compare(f1: adventure2.Adventure, f2: adventure2.Adventure): Int {
            // Passing f2 first reverses the natural order, so dates 3 and 1 sort as 3, 1.
            // compareValues treats null as smallest, so an adventure without a date sorts last.
            return compareValues(f2.activationDate, f1.activationDate)
        }
    }
}
