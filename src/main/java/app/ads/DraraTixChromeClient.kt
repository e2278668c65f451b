/*
 * Connects a web view's chrome callbacks to an ad controller. File-chooser requests go to a
 * listener that is set from outside. New-window requests go to the controller. A missing default
 * video poster is replaced by a blank bitmap.
 */
package app.ads

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class DraraTixChromeClient(private val controller:DraraTixBaseViewController): WebChromeClient() {

    override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri?>>?,
                                   fileChooserParams: FileChooserParams?): Boolean {
        val listener = fileChooserListener
        // The listener is handled as a FileChooserHandler.
        return listener != null && listener.onShowFileChooser(filePathCallback)
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        var bitmap = super.getDefaultVideoPoster()
        if ( bitmap == null ) {
            // A fresh 10x10 ARGB_8888 bitmap is made on each call that needs one, so callers never
            // get null.
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        return bitmap
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean {
        DraraTixLog.d("onCreateWindow called from DraraTixWebChromeClient")
        // Pass the new-window message on to the controller's web view, if there is one.
        if (controller.p()) {
            // message must be non-null whenever controller.p() is true, or the !! throws;
            // returning false tells WebView that no window will be created.
            controller.A()?.handleCreateWindow(message!!)
            return true
        }
        return false
    }

    /**
     * Stays null until set from outside; while it is null, every file-chooser request is refused
     * by returning false.
     */
    var fileChooserListener: FileChooserListener? = null

    interface FileChooserListener {
        fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri?>>?): Boolean
    }
}
