/*
 * Carries a bottom-bar tab in a fragment argument Bundle as a serializable value; reading returns
 * null when the key is absent.
 */
package app.share

import android.os.Bundle
import com.obnenor.colorbook.common.ui.BottomBarScreen

object SelectedItemArguments {
    private const val SELECTED_ITEM = "SELECTED_ITEM"

    fun Bundle.getSelectedItem(): BottomBarScreen? {
        return getSerializable(SELECTED_ITEM) as BottomBarScreen?
    }

    fun createArgs(selectedItem: BottomBarScreen): Bundle {
        return Bundle().apply {
            putSerializable(SELECTED_ITEM, selectedItem)
        }
    }
}
