package com.obnenor.colorbook.share.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.share.ArtworkArguments
import com.airbnb.lottie.LottieAnimationView
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.utils.extensions.copyToClipboard
import com.obnenor.colorbook.common.utils.extensions.fromHtml
import kotlinx.android.synthetic.main.fragment_share.*
import javax.inject.Inject

class ShareFragment : BaseFragment<ShareView, BaseSharePresenter>(), ShareView {

    @Inject lateinit var presenter: MovieSharePresenter
    /**
     * Lazy because the synthetic views exist only after the layout is inflated. Touch this only
     * after onViewCreated.
     */
    private val shareButtons: List<LottieAnimationView> by lazy {
        listOf(
                btnShareApp,
                btnShareFacebook,
                btnShareInstagram,
                btnShareOther
        )
    }

    override val layoutId: Int
        get() = R.layout.fragment_share

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so presenter is already set when the base class
        // starts.
        createScreenComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Animations replay only once the share buttons have been revealed by
        // showShareButtonsGroup.
        if (shareButtonsGroup.visibility == View.VISIBLE) {
            shareButtons.forEach { it.playAnimation() }
        }
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        setupHashtagLink()
        tvHashtag.setOnClickListener {
            context?.copyToClipboard(getString(R.string.share_hashtag))
            showMessage(R.string.hashtag_copied)
        }

        btnBack.setOnClickListener {
            presenter.releaseResources()
        }
        btnReplay.setOnClickListener {
            presenter.onReplay()
        }

        btnShareApp.setOnClickListener {
            presenter.shareToApp()
        }
        btnShareFacebook.setOnClickListener {
            presenter.shareToFacebook()
        }

        btnShareInstagram.setOnClickListener {
            presenter.shareToInstagram()
        }

        btnShareOther.setOnClickListener { presenter.shareToOther() }
    }


    override fun showCurrentFrame(frame: Bitmap) {
        ivFrame.setImageBitmap(frame)
    }

    override val artworkId: String
        get() = args?.let { ArtworkArguments.getArtworkId(it) } ?: ""

    override fun hideReplayButton() {
        btnReplay.visibility = View.GONE
    }

    override fun showReplayButton() {
        btnReplay.visibility = View.VISIBLE
    }

    override fun showShareButtonsGroup() {
        shareButtonsGroup.visibility = View.VISIBLE
        btnBack.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
    }

    /**
     * Decodes a new Bitmap on every read. Returns null when the fragment is not attached to a
     * context.
     */
    override val packshotBitmap: Bitmap? get() = context?.resources?.let {
        BitmapFactory.decodeResource(it, R.drawable.catchup)
    }

    private fun setupHashtagLink() {
        val text = tvHashtag
        // The hashtag is wrapped in color markup, put into the format string, and the result is
        // parsed as HTML.
        val hashtag = "<font color='#e40061'>${getString(R.string.share_hashtag)}</font>"
        text.text = fromHtml(getString(R.string.batiq_share_hashtag_format, hashtag))
    }

    override fun presenter(): MovieSharePresenter = presenter

}
