/*
 * Runs the share screen for one artwork. The artwork is loaded off the main thread, then replayed
 * frame by frame, and on the first play the same frames are written into a movie file. The share
 * actions send that file to other apps. The gallery action copies the movie and renders a PNG into
 * a public pictures folder. Every subscription goes into the base presenter's composite
 * disposable, and campaign and analytics calls mark the start and end of the first animation.
 */
package com.obnenor.colorbook.share.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size

import androidx.core.content.FileProvider

import analytics.AnalyticsTracker
import analytics.OnboardingStep
import app.artwork.Artwork
import app.geometry.Shape
import app.repository2.ArtworkRepository
import app.video2.MovieMaker
import artwork.BitmapRenderer
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.utils.FileUtils
import com.obnenor.colorbook.common.utils.extensions.BuildExtensions
import com.obnenor.colorbook.common.utils.extensions.delayEach
import com.safedk.android.utils.Logger

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import navigation.ActivityNavigator

import timber.log.Timber

import java.io.File
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class MovieSharePresenter @Inject constructor(
        private val permissions: ActivityNavigator,
        private val artworkRepository: ArtworkRepository,
        private val analytics: AnalyticsTracker,
        private val campaignsPresenter: CampaignPresenter)
    : BaseSharePresenter() {

    private val context: Context get() = view.ctx

    private val appName: String get() = context.getString(R.string.android_app_name)

    /**
     * Movie output path for the current artwork id. The share and save actions do nothing until
     * this file exists, which happens only once the first play has started writing frames.
     */
    private lateinit var movieFile: File

    /**
     * Writer for movieFile, created once per view. Only the first play (makeMovie true) adds
     * frames to it and releases it.
     */
    private lateinit var movieMaker: MovieMaker

    /**
     * Set only when the repository load succeeds. The playback, save and tracking code all read
     * it.
     */
    private lateinit var artwork: Artwork

    override fun onViewCreated() {
        super.onViewCreated()

        // Load artwork, stage1.
        loadArtwork(view.artworkId)

        // The movie file and maker must be assigned here, in the same call that starts the load,
        // because the load callback immediately calls playMovie2(true), which uses movieMaker.
        movieFile = FileUtils.getMovieFile(context, view.artworkId)
        movieMaker = MovieMaker(movieFile.absolutePath, frameSize)
    }

    fun releaseResources() {
        router.popScreen()
    }

    fun onReplay() {
        view.hideReplayButton()
        // Replays with makeMovie false, so the finished movie file is left untouched and the
        // campaign is not shown again.
        playMovie2(false)

        analytics.trackNamedEvent("Video Replayed")
    }

    fun shareToOther() {
        if(movieFile.exists()) {
            // A null package leaves the chooser open to every app that accepts a video/mp4 send.
            startActivitySafely(context, Intent.createChooser(createShareIntent(null), getString2(R.string.share_dialog_title)))
            trackShare("Other")
        }
    }

    fun shareToFacebook() {
        if(movieFile.exists()) {
            // When the target app is missing, the store page opens instead of a chooser. The share
            // is still tracked in both cases.
            if(BuildExtensions.isInstalled(context, FACEBOOK_PACKAGE))
                startActivitySafely(context, Intent.createChooser(createShareIntent(FACEBOOK_PACKAGE), getString2(R.string.share_dialog_title)))
            else
                BuildExtensions.openStore(context, FACEBOOK_PACKAGE)
            trackShare("Facebook")
        }
    }

    fun shareToInstagram() {
        if(movieFile.exists()) {
            if(BuildExtensions.isInstalled(context, INSTAGRAM_PACKAGE))
                startActivitySafely(context, Intent.createChooser(createShareIntent(INSTAGRAM_PACKAGE), getString2(R.string.share_dialog_title)))
            else
                BuildExtensions.openStore(context, INSTAGRAM_PACKAGE)
            trackShare("Instagram")
        }
    }

    fun requestSaveToGallery() {
        if(movieFile.exists()) {
            // Saving waits for the storage permission result. If it is denied, nothing is saved
            // and nothing is shown.
            permissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted)
                            saveFilesToGallery2()
                    }
                    .addTo(getCompositeDisposable())
        }
    }

    // STAGE 1: Load artwork.
    private fun loadArtwork(artworkId: String) {
        // Loaded on the io scheduler and delivered on the main thread. A failure is only logged,
        // so the screen stays without frames or share buttons.
        val artworkDisposable = artworkRepository.loadArtwork(artworkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Reports the START onboarding step before the first animation begins.
                setAnimationState(false)
                artwork = it
                playMovie2(true)
            }, { Timber.e(it, "Can't load artwork.") })
        getCompositeDisposable().add(artworkDisposable)
    }

    // STAGE 2: Render frames.
    private fun playMovie2(makeMovie: Boolean) {
        // Frames are rendered on the computation scheduler and spaced 140 ms apart by delayEach
        // before each one reaches the view. For example, an artwork with 5 history steps shows 6
        // frames: the sketch plus one frame per step.
        createMovie2(makeMovie)
            .subscribeOn(Schedulers.computation())
            .delayEach(140, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    // OnNext.
                    view.showCurrentFrame(it)
                },
                onComplete = {
                    // OnComplete.
                    view.showShareButtonsGroup()
                    view.showReplayButton()

                    // Show new campaign after animation.
                    if(makeMovie)
                        setAnimationState(true)
                },
                onError = { Timber.e(it) })
            .addTo(getCompositeDisposable())

    }

    // Stage 3: Save files to gallery.
    private fun saveFilesToGallery2() {
        trackShare("Gallery")

        // Both saves must succeed before the message is shown. The combined value keeps only the
        // video Uri. If either save fails, only the error is logged.
        Single.zip(saveVideoToGallery2(), saveImageToGallery2(), BiFunction<Uri, Uri, Uri> { res, _ -> res })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // OnSuccess.
                view.showMessage(String.format(getString2(R.string.batiq_share_saved_hud_format), appName))
            }, {
                // OnError.
                Timber.e(it)
            })
            .addTo(getCompositeDisposable())
    }

    /**
     * With a package set, the send is limited to that app. The content Uri comes from
     * FileProvider, so its authority string must match the provider the app declares.
     */
    private fun createShareIntent(shareClient: String?): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/mp4"
        shareIntent.`package` = shareClient

        // Fill params.
        val contentUri =
            FileProvider.getUriForFile(context, "com.obnenor.colorbook.provider",
                    movieFile)
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Made with " + getString2(R.string.android_app_name))

        return shareIntent
    }

    private fun saveVideoToGallery2(): Single<Uri> {
        return Single
                .create<Uri> {
                    // Runs on the io scheduler set in saveFilesToGallery2. The copy is named by
                    // artwork id, so saving again replaces the earlier copy.
                    val galleryDir = FileUtils.getPublicPicturesDir(appName)

                    // Remove old file.
                    val targetFile = File(galleryDir, "${artwork.meta.id}.mp4")
                    if (targetFile.exists())
                        targetFile.delete()

                    // Copy new one.
                    try {
                        FileUtils.copyFile(movieFile, targetFile)
                        // Uri.parse of a plain absolute path yields a Uri holding only that path.
                        // The media scanner then uses it to publish the file.
                        it.onSuccess(Uri.parse(targetFile.absolutePath))
                    }
                    catch (e: Exception) {
                        Timber.e(e)
                        // The old copy has already been deleted by this point, so a failed copy
                        // leaves no file for this artwork in the gallery.
                        it.onError(e)
                    }
                }
                .doOnSuccess { file ->
                    // Publish to gallery.
                    FileUtils.scanMediaFile(context, file, "video/mp4")
                }
    }

    private fun saveImageToGallery2(): Single<Uri> {
        return Single
                .create<Uri> {
                    val galleryDir = FileUtils.getPublicPicturesDir(appName)

                    // Remove old file.
                    val imageFile = File(galleryDir, "${artwork.meta.id}.png")
                    if (imageFile.exists())
                        imageFile.delete()

                    // Render and save new one.
                    FileUtils.saveBitmapAsPng(
                            BitmapRenderer.renderArtwork(artwork, frameSize), imageFile)
                    it.onSuccess(Uri.parse(imageFile.absolutePath))
                }
                .doOnSuccess { file ->
                    // Publish to gallery.
                    FileUtils.scanMediaFile(context, file, "image/png")
                }
    }

    private fun trackShare(target: String) {
        analytics.trackSharing(view.artworkId, artwork.meta.isComplete(), target)
    }

    private fun setAnimationState(state: Boolean) {
        // false maps to the START step and true to COMPLETED. Both are sent under the same
        // ANIMATION campaign event.
        val map: Map<String, String> = mapOf("state" to if (state) OnboardingStep.COMPLETED.value else OnboardingStep.START.value)
        campaignsPresenter.showCampaign(CampaignEvent.ANIMATION, map)
        analytics.trackOnboardingStep(state)
    }

    /**
     * Builds the frame stream. With makeMovie, a preview frame (outlines plus visited shapes)
     * goes only into the movie and is never emitted. Then the sketch frame and one frame per
     * history step are emitted, and also written to the movie when makeMovie is set.
     */
    private fun createMovie2(makeMovie: Boolean): Observable<Bitmap> {
        return Observable.create<Bitmap> {
            // OnSubscribe. Render frames.
            var lastFrame: Bitmap? = null

            // Video preview frame.
            if (makeMovie) {
                // This preview frame shows the finished picture and becomes the movie's first
                // frame. It is never shown on screen.
                lastFrame = BitmapRenderer.renderShapes(artwork.size, frameSize,
                        artwork.outlines + artwork.getVisitedShapes())
                movieMaker.addFrame(lastFrame)
            }

            // Paint a sketch.
            lastFrame = BitmapRenderer.renderShapes(artwork.size, frameSize, artwork.outlines)
            it.onNext(lastFrame)
            if (makeMovie)
                movieMaker.addFrame(lastFrame)

            // Render visited shapes.
            val stepShapes = mutableListOf<Shape>()
            // Step ids are replayed in history order, and stepShapes grows with each one. For
            // steps [a, b], the frames are outlines+a, then outlines+a+b.
            val visitedShapeIds = artwork.meta.history.steps
            loop@for (id in visitedShapeIds) {
                // Checked before each step so that disposing the subscription, for example by
                // leaving the screen, stops rendering early.
                if (it.isDisposed)
                    break@loop

                // A step id with no matching shape throws here, which ends the stream through
                // onError.
                val shape = artwork.shapes.find { shape -> shape.id == id }!!
                stepShapes.add(shape)
                lastFrame = BitmapRenderer.renderShapes(artwork.size, frameSize,
                        artwork.outlines + stepShapes)
                it.onNext(lastFrame)
                if (makeMovie)
                    movieMaker.addFrame(lastFrame)
            }

            // Check ob interruption.
            if (it.isDisposed) {
                // A movie cut off partway is not kept.
                if (makeMovie) discardMovie()
                return@create
            }

            if (makeMovie) {
                // Duplicate last frame.
                movieMaker.addFrames(lastFrame!!, 30)

                // Check ob interruption.
                if (it.isDisposed) {
                    discardMovie()
                    return@create
                }

                // Add frame with packshot.
                view.packshotBitmap?.let { packshotBitmap ->
                    movieMaker.addFrames(packshotBitmap, 60)
                }

                // Finally complete movie.
                movieMaker.release()
            }

            // Check ob interruption.
            if (it.isDisposed)
                return@create

            // Completion is signalled only when the stream was not disposed, so the view shows its
            // buttons only after a full run.
            it.onComplete()
        }
    }

    // An interrupted movie is closed and its unfinished file removed.
    private fun discardMovie() {
        // The maker is released before the file is deleted, so the writer has stopped using it.
        movieMaker.release()
        movieFile.delete()
    }

    companion object {
        private val FACEBOOK_PACKAGE = "com.facebook.katana"

        private val INSTAGRAM_PACKAGE = "com.instagram.android"

        /**
         * Shared size for movie frames, on-screen frames and the gallery PNG.
         */
        private val frameSize = Size(1024, 1024)

        // Logs the call and starts the activity only for a non-null intent.
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null)
                return
            context.startActivity(intent)
        }
    }
}
