/*
 * Builds one pager fragment per card kind and gives each the shared click subject. Positions wrap
 * modulo the card count so the carousel looks endless. Pages are always rebuilt rather than reused
 * or restored.
 */
package com.obnenor.colorbook.gallery.promo.main.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.ad.AdventureCard
import app.ad.Card
import app.ad.CrossAppAdvertisingCard
import app.ad.DrateLixCard
import app.ad.EmptyCard
import com.obnenor.colorbook.gallery.promo.adventure.AdventureCardFragment
import com.obnenor.colorbook.gallery.promo.advertising.AppAdvertisingCardFragment
import com.obnenor.colorbook.gallery.promo.internet.NoInternetCardFragment
import com.obnenor.colorbook.gallery.promo.picture.DrateLixCardFragment
import io.reactivex.subjects.PublishSubject

class PromoCardsAdapter(
        fragmentManager: FragmentManager,
        private val cards: List<Card>,
        private val clickSubject: PublishSubject<Card>) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Actual card count, for mapping the huge looping position back to a card.
     */
    val realCount: Int

    // With more than one card the pager loops endlessly.
    override fun getCount(): Int = if (cards.size > 1) Integer.MAX_VALUE else cards.size

    init {
        realCount = cards.size
    }

    /**
     * With 3 cards, pager position 1000 maps to card 1000 % 3 = 1.
     */
    fun getRealPagePosition(position: Int): Int = position % realCount

    override fun getItem(position: Int): Fragment {
        val actualPosition = if (cards.isEmpty()) position else position % cards.size
        // The when has no else branch, so a new Card subtype needs its own branch here to compile.
        val baseFragment = when (val card = cards[actualPosition]) {
            is DrateLixCard -> DrateLixCardFragment.create(card.artworkId)
            is CrossAppAdvertisingCard -> AppAdvertisingCardFragment.newInstance(card.app)
            is AdventureCard -> AdventureCardFragment.newInstance(card.adventureId)
            is EmptyCard -> NoInternetCardFragment()
        }
        baseFragment.clickCardSubject = clickSubject
        return baseFragment
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged recreate all pages instead of keeping
     * existing fragments.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    /**
     * No fragment state is saved, so restored pages are built fresh by getItem.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
