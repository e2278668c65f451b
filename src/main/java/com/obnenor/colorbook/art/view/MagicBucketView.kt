package com.obnenor.colorbook.art.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.obnenor.colorbook.R

/**
 * Represents the bucket tool
 * which is integrated into the palette.
 */
class MagicBucketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Defines, if bucket is active to be selected.
     */
    var active: Boolean = false
        set(value) {
            // Skips reloading and replaying the animation when the state is unchanged.
            if (field != value) {
                field = value
                updateView()
            }
        }

    /**
     * Defines, how many times bucket tool can be used.
     * - value == 0 - the tool is empty
     * - value > 0 - tool have 'n' charges available
     * - value == null - unlimited usages
     */
    var charges: Int? = null
        set(value) {
            // Unlike active, every assignment redraws and replays the animation, even with the
            // same value.
            field = value
            updateView()
        }

    init {
        inflate(context, R.layout.view_arts_bucket_tool, this)
    }

    private fun isUnlimited() = charges == null

    private fun updateView() {
        findViewById<TextView>(R.id.charges_text).isVisible = !isUnlimited()
        charges?.let {
            findViewById<TextView>(R.id.charges_text).text =
                if (it == 0) "+" else it.toString()
        }
        findViewById<LottieAnimationView>(R.id.bucket_animation).setAnimation(getAnimationJsonFile())
        findViewById<LottieAnimationView>(R.id.bucket_animation).playAnimation()
    }

    private fun getAnimationJsonFile(): String {
        // The four branches cover every combination of the two flags, so the else branch is never
        // reached.
        return when {
            active && hasCharges() -> "animations/bucket/bucket_tool_animation.json"
            !active && hasCharges() -> "animations/bucket/gray_bucket_tool_animation.json"
            active && !hasCharges() -> "animations/bucket/empty_bucket_tool_animation.json"
            !active && !hasCharges() -> "animations/bucket/gray_empty_bucket_tool_animation.json"
            else -> throw IllegalStateException("Can't update bucket tool animation.")
        }
    }

    private fun hasCharges(): Boolean {
        // Unlimited (null) counts as having charges; zero does not.
        return (charges ?: 0) > 0 || isUnlimited()
    }
}
