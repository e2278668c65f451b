/*
 * Abstract presenter base binding BasePresenter to InterstitialView for interstitial dialogs.
 */
package com.obnenor.colorbook.common.campaigns.ads.dialog

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class AdsDialogPresenter: BasePresenter<InterstitialView>() {

}
