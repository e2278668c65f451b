/*
 * Base type for share presenters, bound to ShareView as their view.
 */
package com.obnenor.colorbook.share.ui

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class BaseSharePresenter : BasePresenter<ShareView>() {
}
