/*
 * View contract: the dialog supplies its display time and closes on request.
 */
package com.obnenor.colorbook.common.campaigns.ads.dialog

import com.obnenor.colorbook.common.ui.BaseView

interface InterstitialView: BaseView {
    fun getDisplayTime(): Long
    fun closeDialog()
}
