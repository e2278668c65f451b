/*
 * Loads a 100×100 bitmap of a bundled SVG artwork through the generated GlideApp, with one region
 * recorded as painted, and samples one pixel inside it and one outside. A plain Application
 * replaces App here, and native graphics make the sampled pixels real.
 */
package com.obnenor.colorbook.common.glide

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Glide loads a preview of an artwork through the app's module: SVG to artwork to bitmap, with the
 * regions painted so far.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArtworkPreviewTest {

    @Test
    fun previewOfAPartlyPaintedArtwork() {
        val meta = ArtworkMeta("fish", "artworks/animals/fish_free.svg", ArtworkStatus.FREE, 0)
        // History steps are region indices, and one step is enough to make that region paint in
        // its colour.
        meta.history.addStep(1) // the tail
        val request = GlideApp.with(RuntimeEnvironment.getApplication())
            .asBitmap()
            .load(ArtworkPreviewKey(meta))
            .submit(100, 100)

        // request.get() blocks until Glide finishes, but finishing needs the main looper, which
        // only this thread can idle. So the wait runs on another thread while this loop pumps the
        // main looper every 20 ms.
        val result = Executors.newSingleThreadExecutor().submit<Bitmap> { request.get() }
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val bitmap = result.get()

        assertEquals(Color.parseColor("#FFCA28"), bitmap.getPixel(90, 50))
        assertEquals(Color.WHITE, bitmap.getPixel(45, 50))
    }
}
