// Stand-in for the DraraTix SDK's ad activities and view controllers (the ad service maker's UI, not
// available): plain screens with only the members the cluster calls; they close the ad and show nothing.
package com.draratix.android.sdk.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.VideoView
import app.overlay.ClosableNavWebView
import app.overlay.CloseButtonBar
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.assert_.ThreadAssert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import java.util.Calendar

open class DraraTixBaseViewController(val activity: Activity) : CoroutineScope by MainScope() {
    private val threadAssert: ThreadAssert = DefaultThreadAssert()
    private var secondaryView: ClosableNavWebView? = null

    fun w(): ThreadAssert = threadAssert

    /** Closes the ad screen. */
    open suspend fun a(action: AdClosedAction) = activity.finish()

    /** Shows the primary web view again (false) or keeps the secondary one (true). */
    fun c(showSecondary: Boolean) {
        if (!showSecondary) secondaryView = null
    }

    /** Whether pages may open windows. */
    fun p(): Boolean = true

    fun A(): ClosableNavWebView? = secondaryView
}

open class DraraTixBaseFullScreenWebViewController(activity: Activity) : DraraTixBaseViewController(activity) {
    interface PageLoadListener {
        fun a(url: String?, failed: Boolean)
    }

    var K: PageLoadListener? = null
    private var pageReady = false

    fun F(): Boolean = !pageReady

    fun e() {
        pageReady = true
    }

    fun d(failed: Boolean) {
        if (failed) activity.finish()
    }

    companion object {
        @JvmStatic
        fun a(controller: DraraTixBaseFullScreenWebViewController, callback: ValueCallback<Array<Uri>>): Boolean {
            callback.onReceiveValue(null)
            return false
        }
    }
}

open class DraraTixVastViewController(activity: Activity, @JvmField val i0: ClientErrorControllerIf, @JvmField var h0: Any?, @JvmField val Q: AdCacheEntity, @JvmField val O: String) :
    DraraTixBaseViewController(activity) {
    interface VideoTracker {
        fun i()
        fun k()
        fun l()
        fun n()
    }

    @JvmField var V = false
    @JvmField var d0_3 = false
    var closeButtonBar: CloseButtonBar? = null
    @JvmField var j0: VideoTracker = object : VideoTracker {
        override fun i() {}
        override fun k() {}
        override fun l() {}
        override fun n() {}
    }
    private val videoView = VideoView(activity)
    private val thankYouPage = WebView(activity)

    fun e0(): VideoView = videoView
    fun M(): WebView = thankYouPage
    fun i0() = videoView.start()
    fun h0() = videoView.pause()
    fun o0() = videoView.pause()
    fun p0() {}
    fun n0() = videoView.stopPlayback()
    fun g0() {
        thankYouPage.visibility = View.GONE
    }
    fun f(completed: Boolean) {
        V = V || completed
    }
    fun j(completed: Boolean) {
        V = completed
    }
}

open class DraraTixSeltaNexViewController(activity: Activity) : DraraTixBaseViewController(activity) {
    val p0: ReceiveChannel<String> = Channel()

    fun a(event: String) {}

    fun e(forced: Boolean) {}
}

class DraraTixRequiredInformationActivity : Activity() {
    class DateHolder(var year: Int, var month: Int, var day: Int)

    /** Forwards the picked date while attached; detaching clears [a]. */
    class b_2(@JvmField var a: DatePickerDialog.OnDateSetListener?) : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            a?.onDateSet(view, year, month, dayOfMonth)
        }

        companion object b {
            fun a(listener: DatePickerDialog.OnDateSetListener) = b_2(listener)
        }
    }

    private val calendar = Calendar.getInstance()
    private val date = DateHolder(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    @JvmField var o: DatePickerDialog? = null

    companion object {
        @JvmStatic fun a(activity: DraraTixRequiredInformationActivity, items: List<*>, view: View) {}
        @JvmStatic fun a(activity: DraraTixRequiredInformationActivity): Calendar = activity.calendar
        @JvmStatic fun b(activity: DraraTixRequiredInformationActivity): DateHolder = activity.date
    }
}

class DraraTixNoOffersActivity : Activity()

class DraraTixOfferViewerActivity : Activity()
