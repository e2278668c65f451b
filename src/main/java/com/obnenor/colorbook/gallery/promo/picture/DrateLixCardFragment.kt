/*
 * Shows a promo card with one artwork's preview and turns a tap into a DrateLixCard event.
 * create() stores the artwork id in the arguments, and onCreate injects the presenter. The
 * presenter reads that id through getArtworkId and later calls onArtworkLoaded, where Glide fills
 * the preview. A tap swaps the button icon for a spinner and pushes the card to clickCardSubject,
 * and any later visibility change restores the icon.
 */
package com.obnenor.colorbook.gallery.promo.picture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.artwork.ArtworkMeta
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.glide.ArtworkPreviewKey
import com.obnenor.colorbook.common.glide.GlideApp
import com.obnenor.colorbook.gallery.promo.main.BaseCardFragment
import javax.inject.Inject
import app.ad.Card
import app.ad.DrateLixCard

/**
 * Promo card that shows one artwork's preview. Tapping it shows a spinner and emits a
 * DrateLixCard through clickCardSubject.
 */
class DrateLixCardFragment :
    BaseCardFragment<PictureCardView, DrateLixPresenter>(), PictureCardView {

    @Inject lateinit var presenter: DrateLixPresenter

    override fun presenter() = presenter

    override fun getLayoutId() = 2131427392

    override fun getArtworkId(): String {
        // Returns an empty string rather than null when args or the key is absent.
        return args?.getString(EXTRA_ARTWORK_ID).orEmpty()
    }

    companion object {
        private const val EXTRA_ARTWORK_ID = "EXTRA_ARTWORK_ID"

        fun create(artworkId: String): DrateLixCardFragment {
            val f = DrateLixCardFragment()
            val args = Bundle()
            // This is the same key that getArtworkId reads back.
            args.putString("EXTRA_ARTWORK_ID", artworkId)
            f.arguments = args

            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so presenter is already set when the base onCreate
        // runs.
        createScreenComponent().injectDrateLixCard(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        // The spinner is shown first, and the event is sent only if clickCardSubject is non-null.
        this.view?.findViewById<RelativeLayout>(R.id.cardRoot)!!.setOnClickListener {
            showProgress()
            clickCardSubject?.onNext(getPromoCard())
        }
    }

    override fun onArtworkLoaded(artwork: ArtworkMeta) {
        // Returns without loading if the fragment has lost its context or its preview view.
        GlideApp.with(context ?: return)
            .load(ArtworkPreviewKey(artwork))
            .into(view?.findViewById<ImageView>(R.id.artworkPreview) ?: return)
    }

    override fun getPromoCard(): Card = DrateLixCard(getArtworkId())

    private fun showProgress() {
        view?.findViewById<ImageButton>(R.id.cardButton)?.setImageDrawable(null)
        view?.findViewById<ProgressBar>(R.id.cardProgress)?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        view?.findViewById<ImageButton>(R.id.cardButton)?.setImageResource(2131165451)
        view?.findViewById<ProgressBar>(R.id.cardProgress)?.visibility = View.GONE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs on every hint change, so a spinner left by an earlier tap is cleared whether the
        // card becomes visible or hidden.
        hideProgress()
    }
}
