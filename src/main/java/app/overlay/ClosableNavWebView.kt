package app.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Message
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ads.DelegatingWebViewClient
import app.ads.dpToPx
import app.ads.handleUrlOverride
import app.ads.startUrlActivity
import app.webview.GuardedWebView
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * A [LinearLayout] that shows a [GuardedWebView] below a navigation bar with a
 * close button.
 */
class ClosableNavWebView(
    context: Context,
    controller: DraraTixBaseViewController,
    val webView: GuardedWebView,
    val webViewClient: DelegatingWebViewClient
) : LinearLayout(context) {

    companion object FactoryHolder {

        /**
         * Instances are built through this function value, which takes an Activity as the context.
         */
        val factory: (Activity, DraraTixBaseViewController, GuardedWebView, DelegatingWebViewClient) -> ClosableNavWebView =
            { context, controller, webView, webViewClient ->
                ClosableNavWebView(context, controller, webView, webViewClient)
            }
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
        val relativeLayout = RelativeLayout(context).apply {
            setBackgroundColor(Color.BLACK)
        }
        val layoutParams =
            RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                setMargins(dpToPx(10, context), 0, 0, 0)
            }
        relativeLayout.addView(
            CloseImageView(context).apply {
                setOnClickListener(ControllerClickListener(controller))
            },
            layoutParams
        )

        // Matches the black background of this layout and of the nav bar.
        webView.setBackgroundColor(Color.BLACK)
        setupWebView(controller)

        // A 45 dp nav bar sits above the webView, which fills the remaining height.
        addView(
            relativeLayout,
            RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(45, context))
        )
        addView(
            webView,
            LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        )
    }

    /**
     * Set up [webView] and its client to report page events to [controller].
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(controller: DraraTixBaseViewController) {

        // Overrides the true value set in GuardedWebView's init for this view.
        webView.settings.setSupportMultipleWindows(false)
        val pageEventListener = object : DelegatingWebViewClient.PageEventListener {
            override fun onWebViewReady(webView: WebView?) {
                // open a blank page
                webView!!.loadUrl("about:blank")
                controller.c(false)
            }

            override fun onReceivedError2(
                webView: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                DraraTixLog.e("Error loading url, $failingUrl with error message, $description")
                // Allow the back press to handle going back or hiding the current view
                handleBackPress(controller)
            }

            override fun onPageStarted2(webView: WebView?, url: String?, favicon: Bitmap?) {
                // When startUrlActivity() returns true, the page is replaced by about:blank.
                if (startUrlActivity(context, url!!)) {
                    // Stop loading the page and restore the background
                    webView!!.loadUrl("about:blank")
                    controller.c(false)
                }
            }

            override fun onPageFinished2(url: String?) {}
            override fun shouldOverrideUrlLoading2(webView: WebView?, url: String?): Boolean {
                return handleUrlOverride(webView!!, url!!)
            }
        }

        // The listener is set before the client is attached, so events from the first load reach
        // it.
        webViewClient.pageListener = pageEventListener
        webView.webViewClient = webViewClient
    }

    /**
     * Call to destroy the webview in this view.  Once called, this view is no
     * longer functional.
     */
    fun destroyWebView() {
        // After this, GuardedWebView logs and drops loadUrl() calls, so loadPage() does nothing.
        webView.destroy()
    }

    /**
     * Handle the create new window flow of [WebView].
     *
     * @param resultMsg The message to be returned back to the framework
     */
    fun handleCreateWindow(resultMsg: Message) {
        // Throws ClassCastException if obj is not a WebViewTransport. The existing webView is
        // handed back instead of a new one.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = webView
        resultMsg.sendToTarget()
    }

    /**
     * Loads the specified url in [webView].
     *
     * @param url The url of the page to load.
     */
    fun loadPage(url: String) {
        webView.loadUrl(url)
    }

    /**
     * @return true if the back press is handled
     */
    fun handleBackPress(controller: DraraTixBaseViewController): Boolean {
        // Returns true on both branches, so the back press is always consumed.
        if (webView.canGoBack()) {
            DraraTixLog.d("DraraTixWebViewWithClosableNavBar WebView going back. WebView going back.")
            webView.goBack()
        } else {
            DraraTixLog.d("DraraTixWebViewWithClosableNavBar - hiding and showing primary.")
            controller.c(true)
        }
        return true
    }

    /**
     * A private class to send the appropriate events to the controller when the close image
     * was clicked for [ClosableNavWebView].
     */
    private class ControllerClickListener(
        private val controller: DraraTixBaseViewController
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            DraraTixLog.d("DraraTixWebViewWithClosableNavBar - hiding and showing primary.")
            controller.c(true)
        }
    }
}
