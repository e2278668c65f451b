/*
 * Routes taps on links in a TextView to a LinkClickListener instead of the default link handling.
 * On touch down over a clickable span it highlights the span's text; on touch up over a URLSpan it
 * passes that span's URL to the listener. Touches outside any span clear the highlight, and other
 * events go to LinkMovementMethod.
 */
package app.assets

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

internal class LinkClickMovementMethod(private val listener: LinkClickListener): LinkMovementMethod() {
    override fun onTouchEvent(
        widget: TextView, buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN
        ) {
            // Converts the touch point to text layout coordinates by removing padding and adding
            // the current scroll, so scrolled or padded text still maps to the right character.
            var x = event.x.toInt()
            var y = event.y.toInt()

            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // Spans covering the touched character offset; only the first one is used.
            val links = buffer.getSpans(
                off, off,
                ClickableSpan::class.java
            )

            if (links.isNotEmpty()) {
                // Other ClickableSpan types are consumed on touch up without notifying the
                // listener.
                if (action == MotionEvent.ACTION_UP) {
                    if (links[0] is URLSpan) {
                        val link = (links[0] as URLSpan).url
                        listener.onLinkedClicked(link)
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0])
                    )
                }
                return true
            } else {
                // No link under the touch, so any earlier highlight is removed before default
                // handling.
                Selection.removeSelection(buffer)
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

}
