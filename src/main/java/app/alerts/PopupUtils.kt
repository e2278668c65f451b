/*
 * Helpers for the popup presenter: they load an image as a bitmap, map alert creatives to
 * AlertInfo, and derive window alpha and opacity from a creative's background settings.
 */
package app.alerts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.obnenor.gandalf.model.CreativeBackground
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the image through Glide with every kind of disk caching. result is called only when a
 * bitmap is ready, so a failed load calls nothing and leaves the caller's timeout to report it.
 * Integer division truncates the alpha: opacity 50 gives 12750 / 100 = 127.
 */
fun Context.loadBitmap(imageUrl: String, result: (Bitmap) -> Unit) {
  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
    .let { Glide.with(this).asBitmap().load(imageUrl).apply(it) }
    .into(object : CustomTarget<Bitmap>() {
      override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        result(resource)
      }

      override fun onLoadCleared(placeholder: Drawable?) {}
    })
}

/**
 * Passes no action button, so the alert keeps the one close button unless AlertInfo supplies
 * something else.
 */
fun NotificationAlertCreative.toNotificationAlert() = AlertInfo(
  title = title,
  message = message,
  closeBtn = closeBtn,
)

fun SystemAlertCreative.toSystemAlert() = AlertInfo(
  title = title,
  message = message,
  closeBtn = closeBtn,
  actionBtn = actionBtn,
)

// Converts the 0-100 opacity into a 0-255 alpha value
fun CreativeBackground.toAlphaValue() = ((opacity * 255) / 100)

/**
 * A missing background counts as opaque, as does an opacity of exactly 100.
 */
val ImageCreative.hasOpaqueBackground
  get() = background == null || background?.opacity == 100
