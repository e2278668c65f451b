/*
 * Navigation contract; calling showRootScreen without arguments opens the bottom bar screen.
 */
package app.share

import android.os.Bundle

interface Router {
    fun showRootScreen(screen: Screen = Screen.BOTTOM_BAR, arguments: Bundle? = null)

    fun pushScreen(screen: Screen, arguments: Bundle? = null)
}
