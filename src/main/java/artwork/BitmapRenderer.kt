package artwork

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Size
import android.util.SizeF
import app.artwork.Artwork
import app.geometry.Shape
import app.geometry.ShapeRenderer
import kotlin.math.min

/**
 * Draws artworks into bitmaps, the artwork fitted and centred in the frame.
 */
object BitmapRenderer {

    /**
     * The artwork as painted so far: the painted regions in their colours under the line art, on
     * white or on a transparent ground.
     */
    fun renderArtwork(artwork: Artwork, size: Size, transparent: Boolean = false): Bitmap =
        render(artwork.size, size, artwork.getVisitedShapes() + artwork.outlines, transparent)

    fun renderShapes(artworkSize: SizeF, frameSize: Size, shapes: List<Shape>): Bitmap =
        render(artworkSize, frameSize, shapes, false)

    private fun render(artworkSize: SizeF, frameSize: Size, shapes: List<Shape>, transparent: Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(frameSize.width, frameSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (!transparent) {
            canvas.drawColor(Color.WHITE)
        }
        val scale = min(frameSize.width / artworkSize.width, frameSize.height / artworkSize.height)
        canvas.translate(
            (frameSize.width - artworkSize.width * scale) / 2,
            (frameSize.height - artworkSize.height * scale) / 2
        )
        canvas.scale(scale, scale)
        ShapeRenderer.drawShapes(canvas, shapes)
        return bitmap
    }
}
