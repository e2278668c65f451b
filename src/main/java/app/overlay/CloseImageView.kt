package app.overlay

import android.content.Context
import android.widget.ImageView
import com.draratix.android.R

/**
 * The close "X" button of the ad screens.
 */
class CloseImageView(context: Context) : ImageView(context) {
    init {
        setImageResource(R.drawable.b)
        scaleType = ScaleType.CENTER_INSIDE
    }
}
