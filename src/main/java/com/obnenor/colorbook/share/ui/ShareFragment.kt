/*
 * Shows the share screen for one artwork. It renders the frames the presenter pushes and reveals
 * the share buttons group when the presenter asks. Each tap is forwarded to the injected
 * MovieSharePresenter. The artwork id is read from the fragment arguments, and a packshot bitmap
 * is decoded from resources on demand. The buttons are Lottie views whose animations replay on
 * resume while their group is visible.
 */
package com.obnenor.colorbook.share.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.share.ArtworkArguments
import com.airbnb.lottie.LottieAnimationView
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.utils.extensions.copyToClipboard
import com.obnenor.colorbook.common.utils.extensions.fromHtml
import javax.inject.Inject

class ShareFragment : BaseFragment<ShareView, BaseSharePresenter>(), ShareView {

    /**
     * Returned by presenter() as this fragment's presenter; it is lateinit, so reading it before
     * the injection in onCreate throws.
     */
    @Inject lateinit var presenter: MovieSharePresenter
    /**
     * Looked up on each read because the views exist only after the layout is inflated and are
     * replaced when it is recreated. Touch this only after onViewCreated.
     */
    private val shareButtons: List<LottieAnimationView>
        get() = listOf(
                requireView().findViewById(R.id.btnShareApp),
                requireView().findViewById(R.id.btnShareFacebook),
                requireView().findViewById(R.id.btnShareInstagram),
                requireView().findViewById(R.id.btnShareOther)
        )

    override fun getLayoutId(): Int = R.layout.fragment_share

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the presenter is set before the base class's
        // onCreate runs.
        createScreenComponent().injectShare(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Animations replay only once the group is visible; before showShareButtonsGroup nothing
        // plays on resume.
        if (requireView().findViewById<View>(R.id.shareButtonsGroup).visibility == View.VISIBLE) {
            shareButtons.forEach { it.playAnimation() }
        }
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        // Builds the colored hashtag label before its copy listener is attached.
        setupHashtagLink()
        view.findViewById<TextView>(R.id.tvHashtag).setOnClickListener {
            // Copies the plain hashtag string, without the color markup shown in the label.
            context?.copyToClipboard(getString(R.string.share_hashtag))
            showMessage(R.string.hashtag_copied)
        }

        view.findViewById<View>(R.id.btnBack).setOnClickListener {
            // The back tap only asks the presenter to release resources; this fragment does not
            // navigate itself.
            presenter.releaseResources()
        }
        view.findViewById<View>(R.id.btnReplay).setOnClickListener {
            presenter.onReplay()
        }

        view.findViewById<LottieAnimationView>(R.id.btnShareApp).setOnClickListener {
            // The app button saves the artwork to the gallery rather than opening a share target.
            presenter.requestSaveToGallery()
        }
        view.findViewById<LottieAnimationView>(R.id.btnShareFacebook).setOnClickListener {
            presenter.shareToFacebook()
        }

        view.findViewById<LottieAnimationView>(R.id.btnShareInstagram).setOnClickListener {
            presenter.shareToInstagram()
        }

        view.findViewById<LottieAnimationView>(R.id.btnShareOther).setOnClickListener { presenter.shareToOther() }
    }


    override fun showCurrentFrame(frame: Bitmap) {
        requireView().findViewById<ImageView>(R.id.ivFrame).setImageBitmap(frame)
    }

    override val artworkId: String
        get() = args?.let { with(ArtworkArguments) { it.getArtworkId() } } ?: ""

    override fun hideReplayButton() {
        requireView().findViewById<View>(R.id.btnReplay).visibility = View.GONE
    }

    override fun showReplayButton() {
        requireView().findViewById<View>(R.id.btnReplay).visibility = View.VISIBLE
    }

    override fun showShareButtonsGroup() {
        requireView().findViewById<View>(R.id.shareButtonsGroup).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.btnBack).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
    }

    /**
     * Decodes a new bitmap on each read and yields null while the fragment has no context.
     */
    override val packshotBitmap: Bitmap? get() = context?.resources?.let {
        BitmapFactory.decodeResource(it, R.drawable.catchup)
    }

    private fun setupHashtagLink() {
        val text = requireView().findViewById<TextView>(R.id.tvHashtag)
        // Only the hashtag is wrapped in the font tag, so only it takes the color inside the
        // sentence built from batiq_share_hashtag_format.
        val hashtag = "<font color='#e40061'>${getString(R.string.share_hashtag)}</font>"
        text.text = fromHtml(getString(R.string.batiq_share_hashtag_format, hashtag))
    }

    override fun presenter(): MovieSharePresenter = presenter

}
