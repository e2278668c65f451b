/*
 * Hosts the promo card pager: onCardsLoaded builds a PromoCardsAdapter around the cards and the
 * shared clickCardSubject, and publishes the card count on itemsCountSource. Clicks arriving on
 * that subject are routed by card type to presenter calls on the main thread. A Handler advances
 * the pager every 5000 ms while the fragment is resumed; each page selection, from the timer or a
 * user swipe, restarts the timer, and onPause cancels it.
 */
package com.obnenor.colorbook.gallery.promo.main

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.gallery.promo.main.adapter.PromoCardsAdapter
import com.rd.PageIndicatorView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import app.ad.AdventureCard
import app.ad.Card
import app.ad.CrossAppAdvertisingCard
import app.ad.DrateLixCard
import app.ad.EmptyCard
import javax.inject.Inject

class PromoCardsFragment : BaseFragment<PromoCardsView, PromoCardsPresenter>(), PromoCardsView {

    @Inject
    lateinit var presenter: PromoCardsPresenter
    /**
     * Replays the latest count to late subscribers, e.g. 3 after a three-card load.
     */
    val itemsCountSource = BehaviorSubject.create<Int>()
    private lateinit var pagerAdapter: PromoCardsAdapter

    private val updatePageHandler = Handler()
    private val clickCardSubject = PublishSubject.create<Card>()

    override fun presenter(): PromoCardsPresenter = presenter

    override fun getLayoutId() = R.layout.fr_promo_cards

    override fun onCreate(savedInstanceState: Bundle?) {
        createScreenComponent().injectPromoCards(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        disableSwipe()
    }

    override fun onResume() {
        super.onResume()
        scheduleSwipe()
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        getView()!!.findViewById<ViewPager>(R.id.promoPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fires for timer-driven moves too, since setCurrentItem changes the selection, so
            // rescheduling here keeps the 5000 ms cycle going and restarts it after a manual
            // swipe.
            override fun onPageSelected(position: Int) {
                presenter.reloadRewardedVideo()
                view!!.findViewById<PageIndicatorView>(R.id.pageIndicator).setSelection(
                    pagerAdapter.getRealPagePosition(position)
                )
                scheduleSwipe()
            }

        })

        val dispose = clickCardSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The when is a statement here, so card types without a branch are ignored;
                // EmptyCard clicks do nothing.
                when (it) {
                    is CrossAppAdvertisingCard -> {
                        presenter.openPromoApp(it.app.packageName)
                    }
                    is DrateLixCard -> {
                        presenter.requestDailyArtReward(it.artworkId)
                    }
                    is AdventureCard -> {
                        presenter.logAdventureClick(it.adventureId)
                    }
                    is EmptyCard -> {
                    }
                }
            }

        getCompositeDisposable().add(dispose)
    }

    override fun onCardsLoaded(cards: List<Card>) {
        // With no view, the list is dropped and no count is emitted.
        val pager = view?.findViewById<ViewPager>(R.id.promoPager) ?: return
        val indicator = view?.findViewById<PageIndicatorView>(R.id.pageIndicator) ?: return

        this.itemsCountSource.onNext(cards.size)

        // Each load replaces the adapter, but clickCardSubject is the same instance, so the click
        // subscription keeps working.
        pagerAdapter = PromoCardsAdapter(childFragmentManager, cards, clickCardSubject)

        requireView().findViewById<ViewPager>(R.id.promoPager).adapter = pagerAdapter
        requireView().findViewById<PageIndicatorView>(R.id.pageIndicator).count = pagerAdapter.realCount
    }

    override fun disableSwipe() {
        updatePageHandler.removeCallbacks(updatePageRunnable)
    }

    override fun scheduleSwipe() {
        // Removing first keeps at most one pending post, so repeated calls never stack extra page
        // moves.
        disableSwipe()
        updatePageHandler.postDelayed(updatePageRunnable, AUTO_UPDATE_PAGE_DELAY)
    }

    // Moves the pager on to the next card, if the view is still there.
    private val updatePageRunnable = Runnable {
        // With no view the tick does nothing and is not reposted; the next scheduleSwipe restarts
        // it.
        view?.findViewById<ViewPager>(R.id.promoPager)?.let {
            it.setCurrentItem(it.currentItem + 1, true)
        }
    }

    companion object {
        private const val AUTO_UPDATE_PAGE_DELAY = 5000L
    }
}
