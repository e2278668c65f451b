/*
 * Shows a small rounded label that counts down the seconds to a skip offset, then shows a final
 * text and becomes clickable. The owner calls update on the main thread with the elapsed
 * milliseconds and a click count. update sets the text and visibility and tells the
 * SkipControllerListener when the label is shown or hidden, so the listener must be set before the
 * offset is reached. setVisibility keeps the view visible near the offset while the click count is
 * at least 1000; setVisibilityUnchecked skips that rule.
 */
package app.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.dpToPx
import com.draratix.android.R
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.assert_.ThreadAssert
import java.text.SimpleDateFormat
import java.util.Locale

class SkipCountdownView(
    context: Context,
    private val skipOffset: Int,
    private val threadAssert: ThreadAssert
) : RelativeLayout(context) {

    var skipOffsetReached = false
    /**
     * Set when the view was already visible as the offset was reached. update never hides such a
     * view.
     */
    var visibleWhenSkipOffsetReached = false
    var alreadyHiddenAfterThreeSeconds = false
    private var clickCount = 0
    /**
     * Kept as fields because setVisibility reads them.
     */
    private var elapsedMillis = 0

    private val timeFormat = SimpleDateFormat("ss", Locale.US)
    private val label: TextView

    var skipControllerListener: SkipControllerListener? = null

    init {
        tag = SkipCountdownView::class.java.simpleName
        id = R.id.F
        visibility = View.INVISIBLE
        // The view stays unclickable until update reaches the offset. setOnClickListener resets
        // this, because setting a listener makes a view clickable.
        isClickable = false
        threadAssert.runningOnMainThread()

        val textView = TextView(context).apply {
            tag = SkipCountdownView::class.java.simpleName
            text = context.getString(R.string.k, 30)
            setSingleLine()
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15, context).toFloat())
            setWidth(dpToPx(80, context))
            gravity = Gravity.CENTER
            setPadding(0, dpToPx(8, context), 0, dpToPx(8, context))

            val backgroundShape = GradientDrawable().apply {
                cornerRadius = 12.0f
                setColor(Color.BLACK)
                alpha = 180
            }
            background = backgroundShape
        }

        label = textView
        addView(textView)
    }

    fun update(elapsedMillis: Int, clickCount: Int) {
        threadAssert.runningOnMainThread()
        this.elapsedMillis = elapsedMillis
        this.clickCount = clickCount
        if (skipOffset - elapsedMillis > 0) {
            // Remaining time rounded up to whole seconds.
            val timeMillis =
                (skipOffset - elapsedMillis + (1000 - 1)) / 1000
            // Back to milliseconds for formatting.
            val seconds = (timeMillis * 1000)
            val formattedTime = timeFormat.format(seconds)
            label.text = context.getString(R.string.l, formattedTime)
        } else {
            label.text = context.getString(R.string.j)
            isClickable = true
            // This runs once per view. After it, later calls only refresh the text and
            // clickability.
            if (!skipOffsetReached) {
                skipOffsetReached = true
                if (skipOffset != 0) {
                    skipControllerListener?.controller?.closeButtonBar?.setCloseButtonShown(false)
                }
                if (visibility == View.VISIBLE) {
                    visibleWhenSkipOffsetReached = true
                }
            }
        }

        // The view is shown from the offset up to 2999 ms past it, and every update in that range
        // calls onCountdownShown again.
        if (elapsedMillis - skipOffset in 0..2999) {
            visibility = View.VISIBLE
            skipControllerListener!!.onCountdownShown()
        }

        // The view is hidden once, either when more than 3000 ms have passed since the offset or
        // when clickCount is 1 to 999. At exactly 3000 ms past the offset, neither this step nor
        // the show step runs.
        if ((elapsedMillis - skipOffset > 3000 || (clickCount in 1..999)) &&
            !alreadyHiddenAfterThreeSeconds &&
            !visibleWhenSkipOffsetReached
        ) {
            visibility = View.GONE
            skipControllerListener!!.onCountdownHidden()

            alreadyHiddenAfterThreeSeconds = true
        }
    }

    fun setVisibilityUnchecked(visibility: Int) {
        super.setVisibility(visibility)
    }

    override fun performClick(): Boolean {
        clickCount = 0
        return super.performClick()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        isClickable = false
    }

    override fun setVisibility(visibility: Int) {
        var updatedVisibility = visibility
        // Stay visible near the skip offset while clickCount is at least 1000.
        if (elapsedMillis - skipOffset in -999..2999 && clickCount >= 1000) {
            updatedVisibility = View.VISIBLE
        }
        super.setVisibility(updatedVisibility)
    }

    /**
     * A listener notified about changes of the skip countdown.
     */
    interface SkipControllerListener {
        val controller: DraraTixVastViewController
        fun onCountdownShown()
        fun onCountdownHidden()
    }
}
