/*
 * Contract the presenter uses to show the version label.
 */
package com.obnenor.colorbook.tweak

import com.obnenor.colorbook.common.ui.BaseView

interface TweakView : BaseView {
    fun setAppVersion(name: String, code: Int)
}
