package com.obnenor.colorbook.common.utils.extensions

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Opens the store page of the package; without a store app, its web page.
 */
fun Context.navigateToMarket(packageName: String) {
    try {
        openUri(Uri.parse("market://details?id=$packageName"))
    } catch (e: ActivityNotFoundException) {
        openUrl("https://play.google.com/store/apps/details?id=$packageName")
    }
}

fun Context.openUrl(url: String) {
    openUri(Uri.parse(url))
}

private fun Context.openUri(uri: Uri) {
    startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * A title that names a string resource is shown as that string; any other title as it is.
 */
fun Context.resolveTitle(title: String): String {
    val resId = resources.getIdentifier(title, "string", packageName)
    return if (resId != 0) getString(resId) else title
}

fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
}

fun fromHtml(source: String): Spanned = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY)
