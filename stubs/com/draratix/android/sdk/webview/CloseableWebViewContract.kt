// Stand-in for the DraraTix SDK's contract of the in-ad browser pane (the ad service maker's core, not
// available): presenter, view and the screen that hosts the pane.
package com.draratix.android.sdk.webview

interface CloseableWebViewContract {
    interface a_2

    interface b_2 {
        fun setPresenter(presenter: Any)
    }

    interface ParentPresenter {
        fun onWebViewShown()
        fun onWebViewHidden()
    }
}
