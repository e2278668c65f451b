/*
 * Groups device and platform helpers: error text chosen by connectivity, calendar and media
 * checks, permission queries, screen orientation, free storage, MD5 hex hashing, checked URL
 * reading from JSON, HTML parsing, UTC timestamps and web-scheme tests. Most methods take
 * everything they need as arguments and can be called in any order. md5Hash formats its digest
 * through toHexString, and hasWriteStoragePermission goes through hasPermission.
 */
package app.assets

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Surface
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.draratix.android.R
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import app.ads.optStringOrNull
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

internal object DeviceUtils {

    private var cachedScale = -1f
    private val idCounter = AtomicInteger(1)

    /**
     * Writes each byte as two lowercase hex digits, so 16 bytes give 32 characters; a negative
     * byte such as -1 is formatted as its unsigned value, "ff".
     */
    @Throws(IOException::class)
    private fun toHexString(bytes: ByteArray): String {
        return bytes.joinToString(separator = "") {
            String.format("%02x", it)
        }
    }

    /**
     * A live connection means the failure was not connectivity, so the ad display error is
     * returned; no active network, or one not connected, gives the no-internet text.
     */
    fun getNetworkErrorMessage(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnected) {
            context.getString(R.string.ad_display_error)
        } else {
            context.getString(R.string.no_internet_error_message)
        }
    }

    /**
     * Asks the package manager for activities that accept an insert of an event-typed item; at
     * least one match means true, and a NullPointerException during the query gives false.
     */
    fun hasCalendarApp(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event")
        return try {
            val packageManager = context.packageManager
            val resultsForLaunchingActivity = packageManager.queryIntentActivities(intent, 0)
            resultsForLaunchingActivity.isNotEmpty()
        } catch (e: NullPointerException) {
            false
        }
    }

    @JvmStatic
    fun scanMediaFile(context: Context, filePath: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(filePath))
        intent.data = contentUri
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun hasWriteStoragePermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Copies the app's requested permissions into a new list, which is empty when the package
     * declares none; getPackageInfo can throw NameNotFoundException, which is passed on.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getRequestedPermissions(context: Context): List<String> {
        val permissions = mutableListOf<String>()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        val requestedPermissions = packageInfo.requestedPermissions
        requestedPermissions?.forEach {
            permissions.add(it)
        }
        return permissions
    }

    @Suppress("DEPRECATION")
    fun getScreenOrientation(activity: Activity): Int {
        // The rotation and the current pixel size together reveal the natural orientation; a
        // square screen falls to the else branch.
        val rotation = activity.windowManager.defaultDisplay.rotation
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // The device's natural orientation is portrait
        return if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
            (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> {
                    DraraTixLog.e("Unknown screen orientation. Defaulting to portrait.")
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        } else {
            // Natural landscape devices, or any screen that failed the test above. For example, a
            // tablet at ROTATION_0 with width 1280 and height 800 lands here and gets LANDSCAPE,
            // while a phone at ROTATION_90 with width 1920 and height 1080 takes the first branch
            // and also gets LANDSCAPE.
            when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                else -> {
                    DraraTixLog.e("Unknown screen orientation. Defaulting to landscape.")
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
    }

    /**
     * Free bytes on the data partition are available blocks times block size, both as Long; 1000
     * blocks of 4096 bytes give 4,096,000.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun getAvailableStorageBytes(): Long {
        val path = Environment.getDataDirectory()
        val statFs = StatFs(path.path)
        val availableSpace =  statFs.availableBlocksLong * statFs.blockSizeLong
        return availableSpace
    }

    /**
     * The input is encoded as UTF-8 before hashing, and the 16-byte digest becomes a 32-character
     * hex string.
     */
    fun md5Hash(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        return toHexString(md.digest(input.toByteArray()))
    }

    fun getScale(): Float {
        return cachedScale
    }

    @Throws(JSONException::class)
    fun optUrl(jsonObject: JSONObject, jsonKey: String, defaultUrl: String?, sendClientError: Boolean, clientErrorController: ClientErrorControllerIf): String? {
        // get throws when the key is absent, so a missing key returns defaultUrl right away
        // without any error report.
        try {
            jsonObject.get(jsonKey)
        } catch(e: JSONException) {
            return defaultUrl
        }

        var urlString = jsonObject.optStringOrNull(jsonKey)
        // A present key whose value comes back null or empty also falls back to defaultUrl.
        if (TextUtils.isEmpty(urlString)) {
            DraraTixLog.d("URL for $jsonKey is null or empty")
            return defaultUrl
        }

        // The URL constructor rejects malformed URLs and unknown protocols with an IOException
        // subclass, and toURI rejects characters not allowed in a URI; either way the result
        // becomes defaultUrl, and a client error is sent only when sendClientError is true.
        try {
            URL(urlString).toURI()
        } catch (e: IOException) {
            if (sendClientError) {
                val errorMessage = "URL for $jsonKey is invalid"
                DraraTixLog.e(errorMessage)
                clientErrorController.sendClientError(ErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
            }

            urlString = defaultUrl
        } catch (e: URISyntaxException) {
            if (sendClientError) {
                val errorMessage = "URL for $jsonKey contains invalid characters"
                DraraTixLog.e(errorMessage)
                clientErrorController.sendClientError(ErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
            }

            urlString = defaultUrl
        }

        return urlString
    }

    /**
     * From API 24 the CSS colour option is passed; older versions use the single-argument form.
     */
    fun parseHtml(source: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(source, Html.FROM_HTML_OPTION_USE_CSS_COLORS) else
        Html.fromHtml(source)

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads; the zone is forced to UTC so the literal Z suffix is correct.
     */
    fun getUtcTimestamp(): String {
        val gmtDf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        gmtDf.timeZone = TimeZone.getTimeZone("UTC")
        return gmtDf.format(Date())
    }

    /**
     * Prepares the source synchronously; any exception means not playable.
     */
    fun isPlayableMedia(path: String) : Boolean {

        var mediaPlayer: MediaPlayer? = null

        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            return true
        } catch (exception: Exception) {
            return false
        } finally {
            // Runs after both the true and false returns, so the player is always released.
            mediaPlayer?.release()
        }
    }

    /**
     * Read from the SDK level on each access, not cached.
     */
    val isPreLollipop: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    /**
     * Case-insensitive, so "HTTPS" matches, while "file" or "intent" returns false.
     */
    fun isWebScheme(scheme: String): Boolean {
        return "http".equals(scheme, ignoreCase = true)
                || "https".equals(scheme, ignoreCase = true)
                || "about".equals(scheme, ignoreCase = true)
                || "javascript".equals(scheme, ignoreCase = true)
    }
}
