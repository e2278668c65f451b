/*
 * Fills a promo slot with a fixed layout and no payload: a click reports EmptyCard, which
 * PromoCardsFragment handles with an empty branch. The presenter is injected before
 * super.onCreate, so the lateinit field is set before the base onCreate runs.
 */
package com.obnenor.colorbook.gallery.promo.internet

import android.os.Bundle
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BasePresenter
import com.obnenor.colorbook.common.ui.BaseView
import com.obnenor.colorbook.gallery.promo.main.BaseCardFragment
import app.ad.EmptyCard
import javax.inject.Inject

class NoInternetCardFragment : BaseCardFragment<BaseView, BasePresenter<BaseView>>() {

    @Inject
    lateinit var presenter: BasePresenter<BaseView>

    override fun onCreate(savedInstanceState: Bundle?) {
        createScreenComponent().injectNoInternetCard(this)
        super.onCreate(savedInstanceState)
    }

    override fun presenter() = presenter

    override fun getPromoCard() = EmptyCard

    override fun getLayoutId() = R.layout.fr_promo_card_no_internet
}
