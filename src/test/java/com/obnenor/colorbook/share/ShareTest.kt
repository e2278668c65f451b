/*
 * Marks the bundled fish as finished, opens the share screen for it through the router, then uses
 * its buttons. The replay must end with the share buttons shown. Saving must write a PNG into the
 * app's folder under Pictures, with a toast naming that folder. Sharing must start a chooser
 * wrapping a video/mp4 send intent, whose stream comes from the app's provider, and the movie file
 * must exist.
 */
package com.obnenor.colorbook.share

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.View
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.common.utils.FileUtils
import com.obnenor.colorbook.share.ui.ShareFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.obnenor.colorbook.awaitMain

/**
 * The share screen of a finished picture: the replay ends with the share buttons, saving writes the
 * picture as a PNG to the Pictures folder, and sharing hands the exported movie to a chooser.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun savesThePictureAndSharesTheMovie() {
        val repository = app.appComponent.getArtworkRepository()
        awaitMain(20_000) { repository.getArtworkMeta("fish") != null && app.appComponent.getPictureRepository().findById("cut_the_rope") != null }
        // Three painted steps with shapesCount = 3 mark every region as done, which is what makes
        // the picture count as finished.
        repository.getArtworkMeta("fish")!!.apply {
            (0 until 3).forEach { history.addStep(it) }
            shapesCount = 3
            modificationDate = System.currentTimeMillis()
            repository.saveArtworkMeta(this)
        }
        app.appComponent.getConsentManager().grant()
        // Saving writes to the public Pictures directory, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.router.pushScreen(Screen.SHARE, ArtworkArguments.createArgs("fish"))
        // The share buttons group turns visible only after the replay ends.
        awaitMain(20_000) { activity.findViewById<View>(R.id.shareButtonsGroup)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnReplay).visibility)

        activity.findViewById<View>(R.id.btnShareApp).performClick()
        val png = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "${app.getString(R.string.android_app_name)}/fish.png")
        // Both files are saved once the message naming the folder shows.
        val saved = app.getString(R.string.batiq_share_saved_hud_format, app.getString(R.string.android_app_name))
        // The toast is used as the signal that saving is complete; its text names the app's
        // folder.
        awaitMain(20_000) { ShadowToast.getTextOfLatestToast()?.toString() == saved }
        assertEquals(saved, ShadowToast.getTextOfLatestToast()?.toString())
        // The saved PNG is 1024 pixels wide whatever the screen size.
        assertEquals(1024, BitmapFactory.decodeFile(png.path).width)

        activity.findViewById<View>(R.id.btnShareOther).performClick()
        // nextStartedActivity is the chooser; the send intent it wraps is read from EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", send.type)
        @Suppress("DEPRECATION")
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream URI must come from the app's content provider, not be a raw file path.
        assertEquals("com.obnenor.colorbook.provider", stream.authority)
        assertTrue(FileUtils.getMovieFile(app, "fish").exists())
    }
}
