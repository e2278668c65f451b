/*
 * Packs an adventure id into a fragment argument Bundle and reads it back, giving an empty string
 * when the key is absent.
 */
package app.share

import android.os.Bundle
import androidx.core.os.bundleOf

object AdventureArguments {
    private const val ADVENTURE_ID = "ADVENTURE_ID"

    fun Bundle.getAdventureId(): String {
        return getString(ADVENTURE_ID) ?: ""
    }

    fun createArgs(adventureId: String): Bundle {
        return bundleOf(
            ADVENTURE_ID to adventureId
        )
    }
}
