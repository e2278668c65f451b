/*
 * Hosts the artwork coloring screen and implements the view contract that ArtworkPresenter drives,
 * covering banners, navigation, the draw-all button and toolbar visibility. Dependencies are
 * injected in onCreate, and the close and draw-all buttons forward to the presenter. When an
 * artwork arrives, onArtworkLoaded binds it to the artwork view and the paint toolbar and mirrors
 * the toolbar's current tool in selectedPaintTool. Shape taps go through onShapeClicked, which
 * compares the tool's color with the shape's fill color and then either asks the presenter to
 * color the shape or opens the bucket reward dialog.
 */
package com.obnenor.colorbook.art.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.bucket.BucketManager
import app.geometry.Shape
import app.palette.BucketPaintTool
import app.palette.PaletteTool
import app.palette.PaletteToolState
import app.artwork.Artwork
import app.share.ArtworkArguments
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolDialog
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolPresenter
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolView
import com.obnenor.colorbook.art.view.ArtworkView
import com.obnenor.colorbook.art.view.PaintToolbarView
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.ui.dialog.BaseDialogFragment
import com.obnenor.graphic.core.view.ZoomPanViewGroup
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import javax.inject.Inject

class ArtworkSceneFragment : BaseFragment<ArtworkSceneView, ArtworkPresenter>(), ArtworkSceneView {

    @Inject
    lateinit var advertizer: Advertizer

    @Inject
    lateinit var presenter: ArtworkPresenter

    @Inject
    lateinit var bucketToolRepository: BucketManager
    /**
     * Assigned only in onArtworkLoaded when painting is enabled, so onShapeClicked checks
     * isInitialized before reading it.
     */
    private lateinit var selectedPaintTool: PaletteToolState

    override fun getLayoutId(): Int = R.layout.fragment_artwork_scene

    override fun presenter(): ArtworkPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit fields, including the one
        // presenter() returns, are set before BaseFragment.onCreate executes.
        createScreenComponent().injectArtworkScene(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener { presenter.closeArtwork() }
        requireView().findViewById<Button>(R.id.btnDrawAll).setOnClickListener { presenter.colorRemainingShapes() }
    }

    override fun getArtworkId(): String {
        // args!! throws if args is null when this is read.
        return with(ArtworkArguments) { args!!.getArtworkId() }
    }

    /**
     * This and showNoInternetBanner are mutually exclusive: each shows one container and hides the
     * other.
     */
    override fun showAdsBanner() {
        requireView().findViewById<FrameLayout>(R.id.adsBannerView).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.noInternetBanner).visibility = View.GONE
    }

    override fun showNoInternetBanner() {
        requireView().findViewById<ConstraintLayout>(R.id.noInternetBanner).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.adsBannerView).visibility = View.GONE
    }

    override fun getShouldSkipInter(): Boolean {
        return with(ArtworkArguments) { args!!.getSkipInter() }
    }

    override fun setupAdsBannerView() {
        // If getBanner() returns null, nothing is attached and the container stays empty.
        advertizer.getBanner()?.setBannerContainer(requireView().findViewById<ViewGroup>(R.id.adsBannerView))
    }

    override fun hideAllBanners() {
        requireView().findViewById<FrameLayout>(R.id.adsBannerView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.noInternetBanner).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setupAdsBannerView, which attached the banner to a container inside the view
        // being destroyed.
        presenter.releaseBanner()
    }

    override fun hideDrawAll() {
        requireView().findViewById<Button>(R.id.btnDrawAll).visibility = View.GONE
    }
    override fun hideNavigationBar() {
        requireView().findViewById<Group>(R.id.navigationBarGroup).visibility = View.GONE
    }

    override fun showDrawAll() {
        requireView().findViewById<Button>(R.id.btnDrawAll).visibility = View.VISIBLE
    }

    override fun showNavigationBar() {
        requireView().findViewById<Group>(R.id.navigationBarGroup).visibility = View.VISIBLE
    }

    override fun onArtworkLoaded(artwork: Artwork) {
        // The tap callback is installed before the painting check, so taps still arrive when
        // painting is disabled; if no tool was ever selected, onShapeClicked ignores them.
        view?.findViewById<ArtworkView>(R.id.artworkView)?.setArtwork(artwork, ::onShapeClicked)

        if (artwork.meta.isPaintingDisabled()) {
            requireView().findViewById<PaintToolbarView>(R.id.paintToolbarView).visibility = View.GONE
            return
        }

        val toolbarView = requireView().findViewById<PaintToolbarView>(R.id.paintToolbarView)
        toolbarView.bind(artwork, bucketToolRepository)
        toolbarView.bucketChargesListener = ::needMagicBucketCharges
        toolbarView.changeToolListener = object : PaintToolbarView.ChangeToolListener {
            override fun onPaintToolChanged(tool: PaletteToolState) {
                // Keeps the field and the artwork view's selected color in sync with the toolbar;
                // getColorOrNull passes null for a tool without a color.
                selectedPaintTool = tool
                view?.findViewById<ArtworkView>(R.id.artworkView)?.setSelectedColor(selectedPaintTool.getColorOrNull())
            }
        }
        // Reads the toolbar's initial tool after bind, so the field matches the toolbar before any
        // change event fires.
        selectedPaintTool = requireView().findViewById<PaintToolbarView>(R.id.paintToolbarView).paintTool
        view?.findViewById<ArtworkView>(R.id.artworkView)?.setSelectedColor(selectedPaintTool.getColorOrNull())
    }

    override fun onShapeColored(shape: Shape) {
        // Highlights the shape that was just colored and moves the palette selection to its fill
        // color.
        requireView().findViewById<ArtworkView>(R.id.artworkView).setHighlightIndex(shape.id)
        requireView().findViewById<PaintToolbarView>(R.id.paintToolbarView).onPaletteItemSelected(shape.fillColor)
    }

    override fun getArtworkScaleChanges(): Observable<Float> {
        // The body, including requireView(), runs at subscribe time, so subscribe only while the
        // view exists; values are emitted only when the user zooms.
        return Observable.create { emitter: ObservableEmitter<Float> ->
            requireView().findViewById<ArtworkView>(R.id.artworkView).setScaleChangeListener(object : ZoomPanViewGroup.ScaleChangeListener {
                override fun onScaleChanged(scale: Float) {
                    if (!emitter.isDisposed) emitter.onNext(scale)
                }

            })
        }
    }

    private fun onShapeClicked(shape: Shape) {
        // Shapes the presenter reports through isColorUnlocked are skipped before any tool logic
        // runs.
        if (presenter.isColorUnlocked(shape.id)) return
        if (!::selectedPaintTool.isInitialized) return

        if (selectedPaintTool is PaletteTool) {
            // With a palette tool, a color mismatch is silently ignored.
            val colorMatched = selectedPaintTool.isColorEquals(shape.fillColor)
            if (colorMatched) {
                presenter.colorShape(shape)
            }
        } else if (selectedPaintTool is BucketPaintTool) {
            // With the bucket tool, a color mismatch opens the reward dialog instead of doing
            // nothing.
            val colorMatched = selectedPaintTool.isColorEquals(shape.fillColor)
            if (!colorMatched) {
                showRewardBucketToolDialog()
                return
            }
            // When no charge can be consumed, the dialog opens and the shape stays uncolored.
            if (!bucketToolRepository.tryConsumeBucket()) {
                showRewardBucketToolDialog()
                return
            }
            presenter.colorShape(shape)
            presenter.useFillInBooster()
            // Example: with one charge left, tryConsumeBucket succeeds, the shape is colored,
            // hasAvailableBucket returns false and the dialog opens right away.
            val bucketSelected = bucketToolRepository.hasAvailableBucket()
            if (!bucketSelected) {
                showRewardBucketToolDialog()
            }
        }
    }

    /**
     * Toolbar callback for when the user needs more bucket charges.
     */
    private fun needMagicBucketCharges() {
        showRewardBucketToolDialog()
    }

    private fun showRewardBucketToolDialog() {
        // Each call creates a new dialog instance under the same tag; no check is made for one
        // already showing.
        val fragment: BaseDialogFragment<RewardBucketToolView, RewardBucketToolPresenter> = RewardBucketToolDialog()
        fragment.show(parentFragmentManager, "reward_dialog")
    }
}
