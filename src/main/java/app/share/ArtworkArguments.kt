/*
 * Builds and reads fragment arguments carrying an artwork id and a skip flag; a missing id reads
 * back as an empty string and a missing flag as false.
 */
package app.share

import android.os.Bundle

object ArtworkArguments {
    private const val ARTWORK_ID = "ARTWORK_ID"
    private const val SKIP_INTER = "SKIP_INTER"

    fun Bundle.getArtworkId(): String {
        return getString(ARTWORK_ID) ?: ""
    }

    fun Bundle.getSkipInter(): Boolean {
        return getBoolean(SKIP_INTER)
    }

    fun createArgs(artworkId: String, skipInter: Boolean = false): Bundle {
        return Bundle().apply {
            putSerializable(ARTWORK_ID, artworkId)
            putBoolean(SKIP_INTER, skipInter)
        }
    }
}
