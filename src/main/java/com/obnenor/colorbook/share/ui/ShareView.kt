/*
 * Lists what the share presenter may ask of its screen: replay button visibility, frames, share
 * buttons, artwork id, and packshot.
 */
package com.obnenor.colorbook.share.ui

import android.graphics.Bitmap
import com.obnenor.colorbook.common.ui.BaseView

interface ShareView : BaseView {
    fun hideReplayButton()
    fun showReplayButton()
    fun showCurrentFrame(frame: Bitmap)
    fun showShareButtonsGroup()
    val artworkId: String
    val packshotBitmap: Bitmap?
}
