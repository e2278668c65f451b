/*
 * Shows a consent screen whose look comes from fragment arguments. Builder fills a Bundle with
 * resource ids, a URL and an animation path. onCreate copies these over built-in defaults, and
 * onViewCreated applies them to the layout. The optional link button opens WebViewActivity with
 * the URL, and the accept button grants consent through ConsentManager.
 */
package com.obnenor.core.gdpr.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.consent.ConsentManager

import com.airbnb.lottie.LottieAnimationView
import com.obnenor.core.R

class GDPRFragment : Fragment() {
    /**
     * These are the defaults used when the arguments lack a key; onCreate overwrites each one it
     * finds.
     */
    private var backgroundResId = R.color.b
    private var titleResID = R.string.d
    private var contentResId = R.string.b
    private var moreUrl: String? = null
    private var moreBtnTextResId = R.string.c
    private var moreBtnColorResId = R.color.a
    private var acceptBtnTextResId = R.string.a
    private var acceptBtnColorResId = R.color.a
    private var lottiePath : String? = null

    /**
     * These are the Bundle keys shared by Builder and onCreate; code that fills its own Bundle
     * must use these exact strings.
     */
    enum class ArgKey(val key: String) {
        BACKGROUND("background"),
        TITLE("title"),
        CONTENT("content"),
        MORE_URL("more_url"),
        BTN_MORE("more_btn"),
        BTN_MORE_COLOR("more_btn_color"),
        BTN_ACCEPT("accept_btn"),
        BTN_ACCEPT_COLOR("accept_btn_color"),
        LOTTIE("lottie_path"),
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            backgroundResId = bundle.getInt(ArgKey.BACKGROUND.key, backgroundResId)
            titleResID = bundle.getInt(ArgKey.TITLE.key, titleResID)
            contentResId = bundle.getInt(ArgKey.CONTENT.key, contentResId)
            // Unlike the int settings, a missing URL becomes null rather than keeping a default,
            // and that hides the more button below.
            moreUrl = bundle.getString(ArgKey.MORE_URL.key)
            moreBtnTextResId = bundle.getInt(ArgKey.BTN_MORE.key, moreBtnTextResId)
            moreBtnColorResId = bundle.getInt(ArgKey.BTN_MORE_COLOR.key, moreBtnColorResId)
            acceptBtnTextResId = bundle.getInt(ArgKey.BTN_ACCEPT.key, acceptBtnTextResId)
            acceptBtnColorResId = bundle.getInt(ArgKey.BTN_ACCEPT_COLOR.key, acceptBtnColorResId)
            lottiePath = bundle.getString(ArgKey.LOTTIE.key, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.b, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Every id read here must name an existing resource of the right kind; getString and
        // ContextCompat.getColor throw Resources.NotFoundException otherwise.
        requireView().findViewById<ConstraintLayout>(R.id.e)
            .setBackgroundResource(backgroundResId)
        requireView().findViewById<TextView>(R.id.h).text = getString(titleResID)
        requireView().findViewById<TextView>(R.id.g).text = getString(contentResId)

        requireView().findViewById<Button>(R.id.b)
            .apply {
                text = getString(moreBtnTextResId)
                setTextColor(ContextCompat.getColor(context, moreBtnColorResId))

                // Binding url in the when captures a non-null copy, so the click lambda can use it
                // without rechecking the mutable field.
                when (val url = moreUrl) {
                    null -> visibility = View.GONE
                    else -> {
                        visibility = View.VISIBLE

                        setOnClickListener {
                            val intent = Intent(context, WebViewActivity::class.java)
                            intent.putExtra(WebViewActivity.URL, url)
                            startActivity(intent)
                        }
                    }
                }
            }

        requireView().findViewById<Button>(R.id.a).apply {
            text = getString(acceptBtnTextResId)
            setTextColor(ContextCompat.getColor(context, acceptBtnColorResId))

            setOnClickListener {
                // Consent is granted on each tap; the shown code neither closes the screen nor
                // navigates after granting.
                ConsentManager(it.context).grant()
            }
        }

        // The animation plays only when a path was supplied, and the view lookup is null-safe as
        // well.
        lottiePath?.let {
            requireView().findViewById<LottieAnimationView>(R.id.d)?.apply {
                setAnimation(it)
                playAnimation()
                // -1 makes the animation repeat indefinitely.
                repeatCount = -1
            }
        }
    }

    /**
     * Collects arguments into one Bundle through chained setters. No setter writes BACKGROUND, so
     * fragments built here keep the default background.
     */
    class Builder {
        private val arguments = Bundle()

        fun setContent(resId: Int): Builder {
            arguments.putInt(ArgKey.CONTENT.key, resId)

            return this
        }

        fun setTitle(resId: Int): Builder {
            arguments.putInt(ArgKey.TITLE.key, resId)

            return this
        }

        fun setLottiePath(path: String): Builder {
            arguments.putString(ArgKey.LOTTIE.key, path)

            return this
        }

        fun setMoreUrl(url: String): Builder {
            arguments.putString(ArgKey.MORE_URL.key, url)

            return this
        }

        fun setMoreBtnText(resId: Int): Builder {
            arguments.putInt(ArgKey.BTN_MORE.key, resId)

            return this
        }


        fun setMoreBtnColor(resId: Int): Builder {
            arguments.putInt(ArgKey.BTN_MORE_COLOR.key, resId)

            return this
        }

        fun setAcceptBtnText(resId: Int): Builder {
            arguments.putInt(ArgKey.BTN_ACCEPT.key, resId)

            return this
        }

        fun setAcceptBtnColor(resId: Int): Builder {
            arguments.putInt(ArgKey.BTN_ACCEPT_COLOR.key, resId)

            return this
        }

        fun build(): GDPRFragment {
            return GDPRFragment().apply {
                // The values travel as the fragment's arguments Bundle, which the framework keeps
                // across re-creation, unlike plain fields.
                this.arguments = this@Builder.arguments
            }
        }
    }

    companion object
}
