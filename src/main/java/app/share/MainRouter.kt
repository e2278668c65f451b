/*
 * Concrete router that maps each Screen to its fragment. Showing a root screen first clears the
 * whole stack, then pushes the new screen so it becomes the single entry, still recorded on the
 * fragment back stack. The companion holds the selected bottom-bar tab as process-wide state that
 * every instance shares.
 */
package app.share

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obnenor.colorbook.adventures.ui.AdventureGalleryFragment
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.ui.BottomBarFragment
import com.obnenor.colorbook.common.ui.BottomBarScreen
import com.obnenor.colorbook.common.utils.extensions.buildConsentFragment
import com.obnenor.colorbook.gallery.main.ui.GalleryFragment
import com.obnenor.colorbook.myartworks.MyArtworksFragment
import com.obnenor.colorbook.share.ui.ShareFragment
import com.obnenor.colorbook.tweak.TweakFragment
import com.obnenor.core.gdpr.ui.GDPRFragment

class MainRouter(fragmentContainer: Int, activity: AppCompatActivity) : BaseRouter(fragmentContainer, activity) {

    override fun showRootScreen(screen: Screen, arguments: Bundle?) {
        clearStack()
        // The root is added to the back stack too, so its screen name becomes the tag a later
        // clearStack pops to.
        showScreen(screen, arguments, addToBackStack = true)
    }

    override fun createFragment(screen: Screen): Fragment {
        // The when covers every Screen constant without an else, so a new constant needs a branch
        // here before this compiles.
        return when (screen) {
            Screen.GALLERY -> GalleryFragment()
            Screen.MY_ARTWORKS -> MyArtworksFragment()
            Screen.BOTTOM_BAR -> BottomBarFragment()
            Screen.ARTWORK_SCENE -> ArtworkSceneFragment()
            Screen.SHARE -> ShareFragment()
            Screen.GDPR -> GDPRFragment.buildConsentFragment(activity)
            Screen.ADVENTURE -> AdventureGalleryFragment()
            Screen.TWEAK -> TweakFragment()
        }
    }

    companion object {
        /**
         * Starts on the gallery tab and outlives any single router or activity instance.
         */
        var selectedTab: BottomBarScreen = BottomBarScreen.GALLERY
    }
}
