/*
 * Shows one web page in a WebView with a progress bar. The PageLoadObserver client emits false
 * when a page starts and true when it finishes. A main-thread subscription hides the bar on true
 * and shows it on false. A missing URL extra closes the screen at once, and the subscription is
 * disposed in onDestroy.
 */
package com.obnenor.core.gdpr.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.obnenor.core.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class WebViewActivity : AppCompatActivity() {
    private val cDisp = CompositeDisposable()

    inner class PageLoadObserver: WebViewClient() {
        val loadedSubject = PublishSubject.create<Boolean>()

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            loadedSubject.onNext(false)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            loadedSubject.onNext(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a)

        val url = intent.getStringExtra(URL)

        // Without the "url" extra there is nothing to load, so the activity finishes. The layout
        // is already set, so the close-button lookup below still finds its view.
        when (url == null) {
            true -> {
                finish()
            }
            else -> {
                val webViewClient = PageLoadObserver()
                val disp = webViewClient.loadedSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        findViewById<ProgressBar>(R.id.f).visibility = when (it) {
                            true -> View.GONE
                            else -> View.VISIBLE
                        }
                    }

                cDisp.add(disp)

                findViewById<WebView>(R.id.i).webViewClient = webViewClient
                findViewById<WebView>(R.id.i).settings.javaScriptEnabled = true
                findViewById<WebView>(R.id.i).loadUrl(url)
            }
        }

        findViewById<ImageButton>(R.id.c).setOnClickListener { finish() }
    }

    companion object {
        const val URL = "url"
    }

    override fun onDestroy() {
        // Disposing before super stops further progress-bar updates once the activity is being
        // torn down.
        cDisp.dispose()

        super.onDestroy()
    }
}
