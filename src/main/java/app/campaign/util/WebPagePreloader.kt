/*
 * Warms caches for remote content ahead of use: images are fetched through Glide with full disk
 * caching, and a web page is loaded into a WebView that is created on the main thread.
 */
package app.campaign.util

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

fun Context.preloadImage(url: String?) {
    // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded result on disk for
    // later loads of the same url.
    val options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
    Glide.with(this).asBitmap().load(url).apply(options).preload()
}

/*
 * Loads the page on the main thread in a WebView that is never shown.
 */
@SuppressLint("CheckResult")
fun Context.preloadWebPage(url: String) {
    // WebView must be built on the main thread, so observeOn moves the work there whatever thread
    // the caller is on.
    Observable.just(true)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { loadUrlInWebView(this, url, it) }

}

private fun loadUrlInWebView(context: Context, url: String, ready: Boolean?) {
    WebView(context).loadUrl(url)
}
