/*
 * Base for activities that host fragments in one container. Back presses reach the container's
 * fragment first, then the router. A shake, heard only between onResume and onPause, opens the
 * tweak screen, and immersive mode is reapplied on create, on resume and when focus returns.
 */
package com.obnenor.colorbook.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obnenor.advertizer.R
import com.obnenor.colorbook.App
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.utils.applyImmersiveMode
import com.obnenor.colorbook.common.utils.restoreImmersiveMode
import com.obnenor.colorbook.tweak.ShakeListener
import app.di.AppComponent
import di.DaggerAppComponent
import app.di2.ActivityModule
import app.share.MainRouter
import app.share.Screen
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val containerId = R.id.container
    }

    protected lateinit var compositeDisposable: CompositeDisposable

    /**
     * Read in onBackPressed and onResume, so it must be set before then, because reading an unset
     * lateinit throws.
     */
    @Inject
    lateinit var router: MainRouter
    @Inject
    lateinit var shaker: ShakeListener

    /**
     * Built on first access; the cast requires the application object to be App.
     */
    val activityComponent: AppComponent by lazy {
        DaggerAppComponent
            .builder()
            .rootComponent((applicationContext as App).appComponent)
            .activityModule(ActivityModule(containerId, this))
            .build()
    }

    override fun onBackPressed() {

        // A null or non-BaseFragment result falls through to the router.
        supportFragmentManager.findFragmentById(containerId).let {
            if (it is BaseFragment<*, *> && it.onBackPressed()) {
                return
            }
        }

        // popScreen returning false means there is nothing to pop, so the screen closes.
        if (!router.popScreen()) {
            router.close()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in each onCreate and disposed in onDestroy, which ends subscriptions added
        // during the activity's life.
        compositeDisposable = CompositeDisposable()
        applyImmersiveMode(window)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()
        shaker.stopListening()
    }

    override fun onResume() {
        super.onResume()
        restoreImmersiveMode(window)
        shaker.startListening(this) { router.showRootScreen(Screen.TWEAK) }
    }

    // Re-applies immersive mode whenever the window regains focus
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus)
            restoreImmersiveMode(window)
    }
}
