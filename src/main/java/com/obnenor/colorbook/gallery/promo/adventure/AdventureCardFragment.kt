/*
 * Shows one promo card for an adventure: newInstance stores the adventure id in the fragment
 * arguments, and each later lookup reads it back from there. The id picks both the layout, through
 * Adventure.findById, and the AdventureCard that the base class emits when the card is clicked.
 * Injection fills the presenter before super.onCreate runs.
 */
package com.obnenor.colorbook.gallery.promo.adventure

import android.os.Bundle
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BasePresenter
import com.obnenor.colorbook.common.ui.BaseView
import com.obnenor.colorbook.gallery.promo.main.BaseCardFragment
import adventure.Adventure
import app.ad.AdventureCard
import app.ad.Card
import javax.inject.Inject

class AdventureCardFragment : BaseCardFragment<BaseView, BasePresenter<BaseView>>() {
    @Inject
    lateinit var presenter: BasePresenter<BaseView>

    companion object {

        private const val EXTRA_ADVENTURE_ID = "EXTRA_ADVENTURE_ID"
        fun newInstance(adventure: String): AdventureCardFragment {
            val fragment = AdventureCardFragment()

            val bundle = Bundle()
            bundle.putString(EXTRA_ADVENTURE_ID, adventure)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Throws on the cast if the arguments or the id are missing, so the fragment must be built
     * through newInstance.
     */
    private fun getAdventureId() =
        arguments?.getString(EXTRA_ADVENTURE_ID) as String

    override fun getLayoutId(): Int {

        return when (Adventure.findById(getAdventureId())) {
            Adventure.CUT_THE_ROPE -> R.layout.fr_cards_cut_the_rope_advertising
            Adventure.SPRING -> R.layout.fr_cards_spring_advertising
        }
    }

    override fun getPromoCard(): Card {
        return AdventureCard(getAdventureId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        createScreenComponent().injectAdventureCard(this)

        super.onCreate(savedInstanceState)
    }

    override fun presenter(): BasePresenter<BaseView> = presenter
}
