/*
 * Shows a cross-app promo card for one AppFamily value: newInstance stores that value as a
 * serializable argument, and both the layout and the CrossAppAdvertisingCard emitted on click are
 * derived from it. The presenter field is injected before super.onCreate runs.
 */
package com.obnenor.colorbook.gallery.promo.advertising

import android.os.Bundle
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BasePresenter
import com.obnenor.colorbook.common.ui.BaseView
import com.obnenor.colorbook.gallery.promo.main.BaseCardFragment
import app.ad.Card
import app.ad.CrossAppAdvertisingCard
import app.catalog.AppFamily
import javax.inject.Inject

class AppAdvertisingCardFragment : BaseCardFragment<BaseView, BasePresenter<BaseView>>() {
    companion object {

        private const val EXTRA_APPLICATION = "EXTRA_APPLICATION"
        fun newInstance(app: AppFamily): AppAdvertisingCardFragment {
            val fragment = AppAdvertisingCardFragment()

            val bundle = Bundle()
            bundle.putSerializable(EXTRA_APPLICATION, app)
            fragment.arguments = bundle

            return fragment
        }
    }

    @Inject
    lateinit var presenter: BasePresenter<BaseView>

    /**
     * Fails with a cast exception when the argument is absent, so instances must come from
     * newInstance.
     */
    private fun getApp(): AppFamily {
        return arguments?.getSerializable(EXTRA_APPLICATION) as AppFamily
    }

    /**
     * The when has no else branch, so it must cover every AppFamily value; adding one means adding
     * its layout here.
     */
    override fun getLayoutId() = when (getApp()) {
        AppFamily.UNICORN -> R.layout.fr_consctrutor_advertising
        AppFamily.LOW_POLY -> R.layout.fr_cards_lowpoly_advertising
        AppFamily.WALLPAPERS -> R.layout.fr_cards_wallpapers_advertising
    }

    override fun getPromoCard(): Card = CrossAppAdvertisingCard(getApp())

    override fun onCreate(savedInstanceState: Bundle?) {
        createScreenComponent().injectAppAdvertisingCard(this)
        super.onCreate(savedInstanceState)
    }

    override fun presenter(): BasePresenter<BaseView> = presenter
}
