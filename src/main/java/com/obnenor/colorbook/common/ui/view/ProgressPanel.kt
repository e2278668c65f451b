/*
 * Overlays a click-swallowing panel that fades in on show and out on hide. The panel view is
 * inflated once, added to the layout on the first show and never removed; a finished fade-out only
 * hides it. A single fadeAnimator is shared, so each call replaces the previous fade.
 */
package com.obnenor.colorbook.common.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.obnenor.colorbook.R

class ProgressPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private val panelView = LayoutInflater.from(context).inflate(R.layout.progress_panel_layout, this, false).apply {
        setOnClickListener { onPanelClick(it) }
    }

    private var fadeAnimator: Animator? = null

    fun hide() {
        fade(false)
    }

    fun show() {
        if (indexOfChild(panelView) < 0) {
            addView(panelView)
        }
        fade(true)
    }

    // Swallows clicks so they don't reach the views underneath the panel.
    private fun onPanelClick(view: View) {

    }

    private fun fade(show: Boolean) {
        // Made visible up front so a fade-out can be seen; the end listener then applies the final
        // visibility.
        panelView.isVisible = true
        val start = if (show) 0.0f else 1.0f
        val end = if (show) 1.0f else 0.0f
        // If a view animation or an earlier fade is running, it is stopped and alpha goes on from
        // its current value. Otherwise alpha jumps to the start value.
        val wasRunning = fadeAnimator?.isRunning == true
        // Listeners are removed first because cancel also fires onAnimationEnd, which would
        // otherwise set visibility to the old fade's target after this call.
        fadeAnimator?.removeAllListeners()
        fadeAnimator?.cancel()
        if (panelView.animation != null) {
            panelView.clearAnimation()
        } else if (!wasRunning) {
            panelView.alpha = start
        }
        // With only an end value, alpha runs from its current value: hide called mid fade-in at
        // 0.4 animates from 0.4 to 0 over 300 ms.
        ObjectAnimator.ofFloat(panelView, "alpha", end).also {
            fadeAnimator = it
            it.duration = 300
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    panelView.isVisible = show
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            it.start()
        }
    }
}
