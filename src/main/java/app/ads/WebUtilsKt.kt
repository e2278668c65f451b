/*
 * Helper functions for the ad code: session checks and teardown on NativeSession and AdSession,
 * launching apps from WebView URL loads, JSON-to-query-string encoding, and small conversion and
 * validation routines. URL handling flows from handleUrlOverride through parseIntentUri into
 * startIntentIfResolvable, which starts an activity only when a resolved filter fits.
 * finishAdSession changes the SessionRegistry singleton and ends by clearing sessionHandle whether
 * or not a session was open.
 */
package app.ads

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import app.ads.DelegatingWebViewClient.PageEventListener
import app.assets.DeviceUtils
import app.assets.DiskPictureStore
import app.assets.DispatchEventAction
import app.assets.ImageLoader
import app.assets.MediaStorePictureStore
import app.assets.NetworkImageLoader
import app.controller.JsErrorHost
import app.omid.config.OmidLogConfig
import app.omid.internal.CleanupExecutor
import app.placement.PlacementImpl
import app.placement.PlacementParams
import app.requests.AdEventFactory
import app.requests.PresentationController
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import om.NativeSession
import registry.SessionRegistry
import sessions.AdSession
import sessions.CreativeType
import sessions.ImpressionType
import sessions.ObstructionPurpose
import sessions.Owner
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * An unstarted session fails with "AdSession is not started" even if it is also finished; a
 * started one then goes through requireNotFinished.
 */
fun AdSession.requireStarted() {
    check(isStarted) { "AdSession is not started" }
    requireNotFinished()
}

fun NativeSession.clearSessionEvents() {
    (sessionHandle as AdSession?)?.takeIf { !it.isFinished }?.let {
        it.events.clear()
    }
}

fun InputStream.readStreamText(charset: Charset = Charsets.UTF_8): String {
    // The use block closes the reader and with it the stream; decoding defaults to UTF-8.
    return reader(charset).buffered().use { it.readText() }
}

/**
 * Nested JSON becomes bracketed keys: {"a":{"b":1},"c":[2,3]} gives a%5Bb%5D=1, c%5B%5D=2 and
 * c%5B%5D=3, since URLEncoder also encodes the brackets.
 */
@Throws(JSONException::class)
fun flattenToQueryParams(key: String?, value: Any): List<String> {
    val list = mutableListOf<String>()
    when (value) {
        is JSONObject -> {
            val iterator = value.keys()
            while (iterator.hasNext()) {
                val k = iterator.next()
                val o = value[k]
                // A null key means top level, so the child key is used bare; deeper keys nest as
                // parent[child].
                list += flattenToQueryParams(key?.let { String.format("%s[%s]", key, k) } ?: k, o)
            }
        }
        is JSONArray -> {
            for (i in 0 until value.length()) {
                list += flattenToQueryParams(String.format("%s[]", key), value[i])
            }
        }
        else -> {
            // Scalars reached with a null key are dropped.
            key?.let {
                val v = value.toString()
                val pair = try {
                    // JSONObject.NULL, and also the string "null", yield only the encoded key with
                    // no '=' part.
                    if (v != "null") {
                        String.format(
                            "%s=%s",
                            URLEncoder.encode(key, "UTF-8"),
                            URLEncoder.encode(v, "UTF-8")
                        )
                    } else {
                        URLEncoder.encode(key, "UTF-8")
                    }
                } catch (ignored: UnsupportedEncodingException) {
                    null
                }
                pair?.let(list::add)
            }
        }
    }
    return list
}

fun AdSession.requireNotFinished() {
    check(!isFinished) { "AdSession is finished" }
}

fun NativeSession.finishAdSession() {
    (sessionHandle as AdSession?)?.takeIf { !it.isFinished }?.let {
        // A session that is not yet finished releases its obstructions and resources and is
        // flagged finished before it leaves the registry.
        it.obstructions.clear()
        it.finishResources()
        it.isFinished = true
        it.sessionImpl!!.notifyFinished()
        val registry = SessionRegistry.instance
        // Read before removal so the flush runs only when this call takes the registry from having
        // active sessions to none.
        val wasActive = registry.hasActiveSessions()
        registry.activeSessions.remove(it)
        registry.finishedSessions.remove(it)
        if (wasActive && !registry.hasActiveSessions()) {
            CleanupExecutor.instance().flush()
        }
        it.sessionImpl!!.destroy()
        it.sessionImpl = null
    }
    // Cleared even when the handle was missing or already finished.
    sessionHandle = null
}

// Starts the intent only when a resolved filter matches its non-web scheme or declares authorities.
fun startIntentIfResolvable(context: Context, intent: Intent): Boolean {
    // GET_RESOLVED_FILTER fills in ResolveInfo.filter, which the checks read. Example: an https
    // link answered only by a filter listing http and https with no host is not started.
    val shouldStart = context.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER).any {
        it.filter.schemesIterator()?.asSequence()?.any { schema ->
            !DeviceUtils.isWebScheme(schema) && intent.data?.scheme == schema
        } == true || it.filter.authoritiesIterator() != null
    }

    if (shouldStart) {
        DraraTixLog.d("Starting Activity for intent $intent")
        context.startActivity(intent)
        return true
    } else {
        return false
    }
}

// Returns true when the WebView must not load the URL itself.
fun PageEventListener.handleUrlOverride(view: WebView, url: String): Boolean {
    val context = view.context
    val urlIntent = url.parseIntentUri()
    // Three outcomes: the URL opens an app; else its browser_fallback_url is tried as an app and
    // then loaded here; else the WebView loads the URL only if it is valid.
    return if (startIntentIfResolvable(context, urlIntent)) {
        // Posted, so onWebViewReady runs on the view's thread after this callback has returned.
        view.post {
            onWebViewReady(view)
        }
        true
    } else if (urlIntent.hasExtra("browser_fallback_url")) {
        val fallbackUrl = urlIntent.getStringExtra("browser_fallback_url")!!
        if (startIntentIfResolvable(context, fallbackUrl.parseIntentUri())) {
            view.post {
                onWebViewReady(view)
            }
            true
        } else {
            // An invalid fallback is ignored, but true is still returned, so the intent URL itself
            // is never loaded.
            if (URLUtil.isValidUrl(fallbackUrl)) {
                view.loadUrl(fallbackUrl)
            }
            true
        }
    } else {
        // An https URL returns false and loads normally; a custom scheme with no matching app
        // returns true, so the page stays as it is.
        !URLUtil.isValidUrl(url)
    }.also {
        DraraTixLog.d("shouldOverrideUrlLoading(url: $url) = $it ")
    }
}

fun createInvalidPlacement(name: String): PlacementImpl {
    return PlacementImpl(PlacementParams(), 0L, PlacementType.INVALID, name)
}

fun NativeSession.startSession() {
    sessionHandle?.start()
}

fun isValidUrl(url: String): Boolean {
    return URLUtil.isValidUrl(url)
}

// Eight-digit values are given as RRGGBBAA, while Color expects AARRGGBB.
fun String.parseHexColor(): Int {
    // Example: "FF000080" becomes "#80FF0000", red with alpha 0x80; other lengths pass unchanged,
    // and a leading '#' makes parseColor throw.
    return Color.parseColor("#".plus(if (length == 8) substring(6) + substring(0, 6) else this))
}

fun String.parseIntentUri(): Intent {
    // From API 23 android-app: URIs are parsed too; malformed text throws URISyntaxException.
    // NEW_TASK lets a non-Activity context start the intent.
    return Intent.parseUri(this, if (Build.VERSION.SDK_INT >= 23) Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME else Intent.URI_INTENT_SCHEME)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A page may name any component or selector; only browsable activities may answer it.
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .apply { component = null; selector = null }
}

fun getViewElevation(view: View): Float {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // z is elevation plus translationZ; before Lollipop 0 is returned.
        view.z
    } else {
        0f
    }
}

fun createSessionFactory(
    jsEngine: JsErrorHost,
    appId: String,
    userId: String,
    adFormat: String
): AdEventFactory = PresentationController(
    jsEngine,
    appId,
    userId,
    adFormat
)

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
suspend fun WebView.evaluateOnWebView(script: String, callbackId: String) {
    // The DispatchEventAction is built and invoked on Main with the Main-bound scope, and the
    // caller suspends until it returns.
    withContext(Dispatchers.Main) {
        DispatchEventAction(this@evaluateOnWebView, script, callbackId)(this)
    }
}

fun threadViolationMessage(thread: String): String {
    val currentThread = Thread.currentThread()
    val sourceTrace = currentThread.stackTrace
    var method: String? = null
    var className: String? = null
    var line: Int = -1
    // Frame 4 is taken as the caller; with four or fewer frames, method and class print as null
    // and line as -1.
    if (sourceTrace.size > 4) {
        val source = sourceTrace[4]
        method = source.methodName
        className = source.className
        line = source.lineNumber
    }
    return String.format(
        "Method %s must called on the %s Thread. But was calling on the %s thread. Class: %s, line: %d",
        method,
        thread,
        currentThread.name,
        className,
        line
    )
}

/**
 * A missing key and JSON null both give null; other values come back as strings, e.g. 5 becomes
 * "5".
 */
@Throws(JSONException::class)
fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

fun createNetworkClient(networkController: NetworkController, context: Context): ImageLoader {
    // From API 29 pictures go through MediaStorePictureStore, earlier through DiskPictureStore;
    // both loaders use the given NetworkController.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        NetworkImageLoader(networkController, MediaStorePictureStore(context))
    } else {
        NetworkImageLoader(networkController, DiskPictureStore(context))
    }
}

fun validateImpressionTypes(
    owner: Owner,
    creativeType: CreativeType,
    impressionType: ImpressionType
) {
    // NONE is rejected first; DEFINED_BY_JAVASCRIPT creative or impression type is refused only
    // with a NATIVE owner, e.g. NATIVE with a DEFINED_BY_JAVASCRIPT impression type throws.
    if (owner == Owner.NONE) {
        throw IllegalArgumentException("Impression owner is none")
    } else if (creativeType == CreativeType.DEFINED_BY_JAVASCRIPT && owner == Owner.NATIVE) {
        throw IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript")
    } else if (impressionType == ImpressionType.DEFINED_BY_JAVASCRIPT && owner == Owner.NATIVE) {
        throw IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript")
    }
}

fun requireNonNull(value: Any?, message: String) {
    requireNotNull(value) { message }
}

fun requireMaxLength(value: String, maxLength: Int, message: String) {
    // A length equal to maxLength passes.
    if (value.length > maxLength) {
        throw IllegalArgumentException(message)
    }
}

fun logError(message: String?, throwable: Exception?) {
    // && binds tighter than ||, so a non-null throwable is logged even when OmidLogConfig is
    // disabled; otherwise logging needs both enabling and a non-empty message.
    if (OmidLogConfig.isEnabled && !TextUtils.isEmpty(message) || throwable != null) {
        Log.e("OMIDLIB", message, throwable)
    }
}

fun requireNotEmpty(value: String?, message: String) {
    // TextUtils.isEmpty treats null and "" alike.
    if (TextUtils.isEmpty(value)) {
        throw IllegalArgumentException(message)
    }
}

fun JSONObject.mergeJson(extra: JSONObject?) {
    // A null or empty extra leaves the receiver unchanged; keys already present are overwritten
    // with extra's values.
    extra?.takeIf { it.length() > 0 }?.let { jsonObject ->
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            put(key, jsonObject[key])
        }
    }
}

fun String.toQueryString(): String {
    return try {
        // Example: {"q":"a b"} gives "q=a+b"; text that is not a JSON object gives "".
        TextUtils.join("&", flattenToQueryParams(null, JSONObject(this)))
    } catch (ignored: JSONException) {
        ""
    }
}

fun NativeSession.registerObstruction(view: View, obstruction: ObstructionPurpose) {
    try {
        // A null handle skips registration, and an IllegalArgumentException is logged instead of
        // thrown, so callers carry on.
        sessionHandle?.addObstruction(view, obstruction, null)
    } catch (e: IllegalArgumentException) {
        DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
    }
}

fun startUrlActivity(context: Context, url: String): Boolean = startIntentIfResolvable(context, url.parseIntentUri())

fun pxToDp(px: Int, context: Context?): Int {
    // Division by the float density, then truncation: 300px at density 2.625 gives 114; a null
    // context gives 0.
    return context?.let {
        (px / it.applicationContext.resources.displayMetrics.density).toInt()
    } ?: 0
}

fun dpToPx(dp: Int, context: Context?): Int {
    // 10dp at density 2.625 gives 26.25, truncated to 26; a null context gives 0.
    return context?.let {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            it.applicationContext.resources.displayMetrics
        ).toInt()
    } ?: 0
}

fun getNotVisibleReason(view: View): String? {
    // Checks run in order, so a detached view reports notAttached even if also gone; null means
    // attached, VISIBLE and not fully transparent.
    return when {
        !view.isAttachedToWindow -> "notAttached"
        view.visibility != View.VISIBLE -> when (view.visibility) {
            View.INVISIBLE -> "viewInvisible"
            View.GONE -> "viewGone"
            else -> "viewNotVisible"
        }
        view.alpha == 0f -> "viewAlphaZero"
        else -> null
    }
}
