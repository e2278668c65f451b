/*
 * Dagger component that injects fragments and dialogs. It depends on AppComponent only, so it can
 * use AppComponent's getters but not the RootComponent getters that AppComponent leaves out. Each
 * method fills the @Inject members of one concrete fragment or dialog class. A new dependency for
 * a screen must first be exposed on AppComponent or have an @Inject constructor.
 */
package app.di

import com.obnenor.colorbook.adventures.ui.AdventureGalleryFragment
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolDialog
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.campaigns.ads.dialog.InterstitialLoadingDialog
import com.obnenor.colorbook.common.ui.BottomBarFragment
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoDialog
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksFragment
import com.obnenor.colorbook.gallery.main.ui.GalleryFragment
import com.obnenor.colorbook.gallery.promo.adventure.AdventureCardFragment
import com.obnenor.colorbook.gallery.promo.advertising.AppAdvertisingCardFragment
import com.obnenor.colorbook.gallery.promo.internet.NoInternetCardFragment
import com.obnenor.colorbook.gallery.promo.main.PromoCardsFragment
import com.obnenor.colorbook.gallery.promo.picture.DrateLixCardFragment
import com.obnenor.colorbook.myartworks.MyArtworksFragment
import com.obnenor.colorbook.share.ui.ShareFragment
import com.obnenor.colorbook.tweak.TweakFragment
import dagger.Component

/**
 * There are no modules, so every binding these targets use comes from an AppComponent getter or an
 * injectable constructor. FragmentScope bindings live as long as one FragmentComponent instance.
 */
@Component(dependencies = [AppComponent::class])
@FragmentScope
interface FragmentComponent {

    /**
     * Members-injection methods work on the exact declared type: a subclass injected through one
     * of these methods would have only this class's fields filled.
     */
    fun injectAdventureCard(fragment: AdventureCardFragment)

    fun injectAdventureGallery(fragment: AdventureGalleryFragment)

    fun injectAppAdvertisingCard(fragment: AppAdvertisingCardFragment)

    fun injectArtworkScene(fragment: ArtworkSceneFragment)

    fun injectBottomBar(fragment: BottomBarFragment)

    fun injectDrateLixCard(fragment: DrateLixCardFragment)

    fun injectGallery(fragment: GalleryFragment)

    fun injectGalleryArtworks(fragment: GalleryArtworksFragment)

    /**
     * Dialogs share this component with fragments, so their dependencies must also be visible
     * through AppComponent.
     */
    fun injectInterstitialLoading(dialog: InterstitialLoadingDialog)

    fun injectLoadRewardedVideo(dialog: LoadRewardedVideoDialog)

    fun injectMyArtworks(fragment: MyArtworksFragment)

    fun injectNoInternetCard(fragment: NoInternetCardFragment)

    fun injectPromoCards(fragment: PromoCardsFragment)

    fun injectRewardBucketTool(dialog: RewardBucketToolDialog)

    fun injectShare(fragment: ShareFragment)

    fun injectSimplePrompt(dialog: SimplePromptDialog)

    fun injectTweak(fragment: TweakFragment)

}
