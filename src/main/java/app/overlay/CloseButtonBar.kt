/*
 * Builds a rounded, partly see-through black bar with three children: a fixed image, the close
 * button and a countdown label shown as minutes and seconds. The constructor puts them in left,
 * centre and right slots. If the close button is not to be shown yet, the image takes the left
 * slot and the button sits invisible in the centre. setCloseButtonShown later moves the views
 * between slots by replacing their layout params, and updateCountdown rewrites the label.
 * createLayoutParams in the companion places the whole bar at the bottom centre of a
 * RelativeLayout parent.
 */
package app.overlay

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.dpToPx
import com.draratix.android.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A bar that shows an icon, a countdown label and a close button.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class CloseButtonBar(context: Context, showCloseButton: Boolean) : RelativeLayout(context) {

    private val closeIcon: ImageView
    private val countdownLabel: TextView
    private val closeButton: CloseImageView
    /**
     * Formats a millisecond count as if it were a time from the epoch. The GMT zone set in init
     * keeps zone offsets out of the result, so 65000 becomes 01:05.
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.US)

    init {
        timeFormat.timeZone = TimeZone.getTimeZone("GMT")

        id = R.id.N
        tag = CloseButtonBar::class.java.simpleName

        // This is only a default size. Callers that place the bar in a RelativeLayout can replace
        // it with createLayoutParams.
        layoutParams =
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

        val backgroundShape = GradientDrawable().apply {
            cornerRadius = 12.0f
            setColor(Color.BLACK)
            // Drawable alpha runs from 0 to 255, so 180 keeps the black background partly
            // transparent.
            alpha = 180
        }
        background = backgroundShape

        // The button must exist before the branch below, which adds it in both cases and only
        // changes its visibility.
        closeButton = CloseImageView(context)

        closeIcon = ImageView(context).apply {
            setImageResource(R.drawable.b)
            id = R.id.M
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            adjustViewBounds = true
        }
        // Countdown text view
        countdownLabel = TextView(context).apply {
            id = R.id.L
            // This start text stays until the first updateCountdown call with a non-negative
            // value.
            text = context.getString(R.string.d)
            setSingleLine()
            setTextColor(Color.WHITE)
            // Setting the size in pixels means the user's font scale does not change it.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15, context).toFloat())
        }

        // add appropriate layout params to the different views depending on whether the close
        // button is hidden or shown.
        if (!showCloseButton) {
            addView(closeIcon, getLayoutParamsForLeftHorizontal())
            addView(closeButton, getLayoutParamsForMiddleHorizontal())
            addView(countdownLabel, getLayoutParamsForRightHorizontal())
            // An INVISIBLE button still takes its centre space but is not drawn and gets no
            // clicks.
            closeButton.visibility = View.INVISIBLE
        } else {
            addView(closeButton, getLayoutParamsForLeftHorizontal())
            addView(closeIcon, getLayoutParamsForMiddleHorizontal())
            addView(countdownLabel, getLayoutParamsForRightHorizontal())
        }
    }

    /**
     * Each slot helper returns a new params object on every call, so views never share params.
     * Every slot is centred vertically with 8 dp above and below.
     */
    private fun getLayoutParamsForLeftHorizontal(): ViewGroup.LayoutParams {
        return LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            setMargins(
                dpToPx(12, context), dpToPx(8, context),
                0, dpToPx(8, context)
            )
        }
    }

    private fun getLayoutParamsForMiddleHorizontal(): ViewGroup.LayoutParams {
        return LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            setMargins(
                0, dpToPx(8, context),
                0, dpToPx(8, context)
            )
        }
    }

    private fun getLayoutParamsForRightHorizontal(): LayoutParams {
        return LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            setMargins(
                0, dpToPx(8, context),
                dpToPx(12, context), dpToPx(8, context)
            )
        }
    }

    /**
     * Update the countdown time
     */
    fun updateCountdown(countdownTime: Int) {
        // Negative values are ignored, and the label keeps its previous text.
        if (countdownTime >= 0) {
            // The pattern has no hour field, so 3665000 also shows as 01:05.
            val time = timeFormat.format(countdownTime.toLong())
            countdownLabel.text = time
        }
    }

    /**
     * Set to true when the close button should be shown.
     */
    fun setCloseButtonShown(shown: Boolean) {
        // Only the layout params change. The views are not re-added, so their order from init
        // stays the same.
        if (shown) {
            // show the countdown on the right side, the close button on the left side
            closeIcon.layoutParams = getLayoutParamsForMiddleHorizontal()
            countdownLabel.layoutParams = getLayoutParamsForRightHorizontal()
            closeButton.visibility = View.VISIBLE
            closeButton.layoutParams = getLayoutParamsForLeftHorizontal()
        } else {
            // In this branch the button keeps its last params and just becomes invisible, while
            // the image moves to the left slot.
            closeButton.visibility = View.INVISIBLE
            closeIcon.layoutParams = getLayoutParamsForLeftHorizontal()
            countdownLabel.layoutParams = getLayoutParamsForRightHorizontal()
        }
    }

    /**
     * Set the click listener that will be invoked when the close button is
     * pressed.
     */
    fun setCloseButtonOnClickListener(clickListener: (View) -> Unit) {
        // Any later call replaces this listener.
        closeButton.setOnClickListener { clickListener(it) }
    }

    companion object CloseButtonParams {

        /**
         * Generate the standard layout parameters to place the close button
         * bar at the bottom middle of the screen depending on the screen width.
         */
        fun createLayoutParams(context: Context): RelativeLayout.LayoutParams {

            // |   34 margin [bar] 34 margin   |
            // |      metrics.widthPixels      |
            val screenMarginLeft = dpToPx(34, context)
            val screenMarginRight = dpToPx(34, context)
            // The 270 is added to the pixel margins as is. For example, if dpToPx(34) gives 68,
            // any display wider than 406 pixels gets the fixed width from dpToPx(270), and
            // narrower ones fill the parent.
            val width =
                if (context.resources.displayMetrics.widthPixels >
                    270 + screenMarginLeft + screenMarginRight
                ) {
                    // screen large enough
                    dpToPx(270, context)
                } else {
                    MATCH_PARENT
                }

            val leftMargin: Int
            val rightMargin: Int
            val bottomMargin: Int
            // A full-width bar keeps 34 dp from each screen edge. A fixed-width bar is centred
            // instead, with no side margins and a 35 dp bottom margin.
            if (width == MATCH_PARENT) {
                leftMargin = screenMarginLeft
                rightMargin = screenMarginRight
                bottomMargin = dpToPx(34, context)
            } else {
                leftMargin = 0
                rightMargin = 0
                bottomMargin = dpToPx(35, context)
            }
            val height = WRAP_CONTENT

            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // These rules only work when the bar's parent is a RelativeLayout.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin)
            return layoutParams
        }
    }
}
