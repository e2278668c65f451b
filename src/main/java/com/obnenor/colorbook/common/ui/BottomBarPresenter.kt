/*
 * Presenter for the bottom bar screen; it adds nothing to BasePresenter's hooks.
 */
package com.obnenor.colorbook.common.ui

import javax.inject.Inject

class BottomBarPresenter @Inject constructor() : BasePresenter<BaseView>() {
}
