package artwork

import android.content.res.AssetManager
import app.artwork.Artwork
import app.artwork.ArtworkMeta
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.groupShapes
import com.caverock.androidsvg.size
import java.io.File
import java.io.InputStream

/**
 * Reads the SVG of an artwork into an [Artwork]: the group whose id starts with "outline" is the
 * line art drawn on top, the group whose id starts with "color" holds one element per region to
 * paint, each filled with its target colour.
 */
class ArtworkLoader(private val assets: AssetManager) {

    fun loadArtwork(meta: ArtworkMeta): Artwork {
        val svg = open(meta.filePath).use { SVG.getFromInputStream(it) }
        val outlines = svg.groupShapes(OUTLINE_LAYER) ?: emptyList()
        val shapes = svg.groupShapes(COLOR_LAYER)
            ?: throw IllegalArgumentException("No \"$COLOR_LAYER\" group in ${meta.filePath}")
        return Artwork(meta, svg.size, outlines, shapes)
    }

    // Bundled artworks name an asset, downloaded ones a file
    private fun open(path: String): InputStream =
        if (File(path).isAbsolute) File(path).inputStream() else assets.open(path)

    private companion object {
        const val OUTLINE_LAYER = "outline"
        const val COLOR_LAYER = "color"
    }
}
