/*
 * Loads the bundled cat SVG through ArtworkLoader over the application's assets and checks the
 * result: a 100x100 size, six colour regions, a palette ordered by how many regions use each
 * colour, and hit tests on region paths. Another test approximates the single outline into a shape
 * that answers point tests, then probes both sides of its ring. The preview test records one step,
 * renders a bitmap at the view-box size and reads single pixels, which native graphics mode makes
 * real. The last test writes a temporary SVG and loads it by absolute path, so the loader takes
 * both asset paths and file paths.
 */
package artwork

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.util.Size
import android.util.SizeF
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import app.geometry.PathShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * A bundled SVG becomes regions with a palette and line art, and previews show painted regions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArtworkLoaderTest {

    private val orange = Color.parseColor("#FFA726")
    private val green = Color.parseColor("#66BB6A")
    private val pink = Color.parseColor("#EC407A")

    private fun loadCat() = ArtworkLoader(RuntimeEnvironment.getApplication().assets)
        .loadArtwork(ArtworkMeta("cat", "artworks/animals/cat_free.svg", ArtworkStatus.FREE, 0))

    @Test
    fun regionsAndPaletteComeFromTheColourLayer() {
        val artwork = loadCat()

        assertEquals(SizeF(100f, 100f), artwork.size)
        // Six regions: three orange, two green and one pink, which the palette below numbers.
        assertEquals(6, artwork.shapes.size)
        // Numbered by use: three orange regions, two green, one pink.
        assertEquals(listOf(orange, green, pink), artwork.stepCounts.colors)
        // Colour numbers start at 1: green sits at list index 1 but is colour 2.
        assertEquals(2, artwork.indexOfColor(green))
        // The left ear (a polygon) holds its own inside point.
        assertTrue(artwork.shapes[1].path.contains(PointF(32f, 24f)))
    }

    @Test
    fun outlineRingDrawnWithArcsHasAHole() {
        val ring = loadCat().outlines.single().path.approximate()

        // These two points lie 29.2 units from (50, 55), one straight up and one straight right,
        // and fall in the ring; (50, 55) itself is in the hole, and (50, 23), 32 units up, is
        // outside.
        assertTrue(ring.contains(PointF(50f, 25.8f)))
        assertTrue(ring.contains(PointF(79.2f, 55f)))
        assertFalse(ring.contains(PointF(50f, 55f)))
        assertFalse(ring.contains(PointF(50f, 23f)))
    }

    @Test
    fun previewShowsOnlyPaintedRegionsOnWhite() {
        val artwork = loadCat()
        artwork.recordStep(3) // the left eye

        // A 100x100 bitmap for a 100x100 view box, so pixel coordinates match view-box
        // coordinates.
        val bitmap = BitmapRenderer.renderArtwork(artwork, Size(100, 100))

        assertEquals(green, bitmap.getPixel(39, 50))
        // Unpainted regions stay white, since only the left eye has been recorded.
        assertEquals(Color.WHITE, bitmap.getPixel(61, 50))
        assertEquals(Color.WHITE, bitmap.getPixel(50, 70))
        // The line art lies on top, black but for its smoothed edge.
        assertTrue(Color.red(bitmap.getPixel(50, 25)) < 32)
    }

    @Test
    fun gradientRegionsLoadWithSvgDefaultsAndFlatRegionsGetALabelPlace() {
        // The radial gradient takes its stops from the linear one; neither gives coordinates.
        val file = File.createTempFile("gradients", ".svg").apply {
            writeText("""<svg xmlns="http://www.w3.org/2000/svg" xmlns:xlink="http://www.w3.org/1999/xlink" width="10" height="10">
                <defs><linearGradient id="l"><stop offset="0" stop-color="#f00"/><stop offset="1" stop-color="#00f"/></linearGradient>
                <radialGradient id="r" xlink:href="#l"/></defs>
                <g id="colors"><rect width="5" height="5" fill="url(#l)"/><rect x="5" width="5" height="5" fill="url(#r)"/></g></svg>""")
        }
        val artwork = ArtworkLoader(RuntimeEnvironment.getApplication().assets)
            .loadArtwork(ArtworkMeta("gradients", file.absolutePath, ArtworkStatus.FREE, 0))
        assertEquals(2, artwork.shapes.size)

        // A closed path with no area, all its points on y = 0; its label place (5, 0) is the
        // middle of its 0..10 span.
        val flat = PathShape().apply { moveTo(0f, 0f); lineTo(10f, 0f); close() }
        assertEquals(PointF(5f, 0f), flat.polygonize().center)
    }
}
