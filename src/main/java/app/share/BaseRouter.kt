/*
 * Keeps a list of screen entries in step with the activity's fragment back stack, so the router
 * can pop, clear and persist navigation. showScreen records an entry, asks the subclass's
 * createFragment for the fragment and replaces the container's content in a transaction named
 * after the screen. popScreen and clearStack then undo both the fragment stack and the entry list.
 * saveState and restoreState carry the entry list through the activity's state Bundle, and
 * restoreState throws unless given a Bundle that saveState filled.
 */
package app.share

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obnenor.colorbook.R
import java.io.Serializable
import timber.log.Timber

abstract class BaseRouter(private @IdRes val containerId: Int, val activity: AppCompatActivity) : Router {

    private val fragmentManager: FragmentManager = activity.supportFragmentManager
    /**
     * Mirrors the fragment back stack one entry per shown screen; the first entry's tag is the
     * transaction name clearStack pops down to.
     */
    private val backStack = ArrayList<ScreenEntry>()

    override fun pushScreen(screen: Screen, arguments: Bundle?) = showScreen(screen, arguments, addToBackStack = true)

    protected fun clearStack() {
        if (backStack.isEmpty()) return
        // POP_BACK_STACK_INCLUSIVE also removes the transaction named by the first tag, so every
        // screen added after it goes as well.
        fragmentManager.popBackStack(backStack.first().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        backStack.clear()
    }

    open fun close() {
        activity.finish()
    }

    open fun popScreen(): Boolean {
        // With one screen or none left it pops nothing and returns false, leaving the root screen
        // in place for the caller to handle.
        if (backStack.size > 1) {
            try {
                fragmentManager.popBackStack()
                backStack.removeAt(backStack.size - 1)
                if (backStack.isNotEmpty()) backStack.last().onVisibilityChanged(false)
            } catch (ise: IllegalStateException) {
                Timber.e(ise)
            }
            return true
        }
        return false
    }

    open fun switchScreen(screen: Screen, arguments: Bundle?) {
        // Requires a current screen, whose entry is told it became visible before the new screen
        // is pushed over it.
        if (backStack.isEmpty()) throw RuntimeException("router stack is empty")
        backStack.last().onVisibilityChanged(true)
        pushScreen(screen, arguments)
    }

    open fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        backStack.clear()
        val saved = savedInstanceState.getSerializable(FRAGMENT_ROUTER) as? SavedStack
            ?: throw RuntimeException("Stack was not saved")
        backStack += saved.entries
    }

    open fun saveState(outState: Bundle) {
        outState.putSerializable(FRAGMENT_ROUTER, SavedStack(backStack))
    }

    fun showScreen(screen: Screen, arguments: Bundle?, addToBackStack: Boolean) {
        // The entry is recorded even when addToBackStack is false, so the list can hold screens
        // the fragment back stack does not.
        backStack.add(ScreenEntry(screen))
        createFragment(screen).also { fragment ->
            arguments?.also { fragment.arguments = it }
        }.also { fragment ->
            // Enter and exit animations, reused when popping
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter, R.anim.fragment_exit)
                .replace(containerId, fragment).apply {
                    if (addToBackStack) addToBackStack(screen.name)
                }.commitAllowingStateLoss()
        }
    }

    protected abstract fun createFragment(screen: Screen): Fragment

    private class SavedStack(val entries: List<ScreenEntry>) : Serializable
    class ScreenEntry(screen: Screen, val tag: String = screen.name, visible: Boolean = false, arguments: Bundle? = null) : Serializable {
        fun onVisibilityChanged(visible: Boolean) {}
    }

    companion object {
        private const val FRAGMENT_ROUTER = "FragmentRouter"
    }
}
