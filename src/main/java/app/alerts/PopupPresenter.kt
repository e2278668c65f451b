/*
 * Shows a campaign as a modal popup over an activity and reports what happens to a
 * CampaignListener. A promo campaign enters through showPromoCampaign, and presentCreative picks a
 * path by creative type: alert creatives become a width-limited dialog with a title, a message and
 * buttons, while image creatives are first fetched as a bitmap and then shown in a fullscreen
 * window. The current campaign, listener and dialog are kept in fields so that a new presentation,
 * or dismiss(), can close the previous popup, and dismissDialog is the one place that clears them.
 */
package app.alerts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible

import com.obnenor.gandalf.R
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CreativeBackground
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoDestination
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative

import app.campaign.util.isDebugView
import app.campaign.util.screenWidth
import app.campaign.util.setOnApplyStatusBarInsetsListener
import app.campaign.util.showInFullscreen
import common.Logger2
import kotlin.math.min

class PopupPresenter @JvmOverloads constructor(
  @StyleRes private val styleResId: Int? = null,
) {

  /**
   * Non-null only while a popup is set up; hasCampaign reads it to decide whether an earlier popup
   * must be closed first.
   */
  private var campaign: Campaign? = null
  /**
   * Kept so that dismissDialog can report onCampaignsDismissed; the click handlers use the
   * callback parameter they captured instead.
   */
  private var callback: CampaignListener? = null
  private var dialog: Dialog? = null

  /**
   * The creative is cast with as?, so a creative that is not a Creative reaches the unsupported
   * branch of presentCreative and is only logged. A click runs redirection with the campaign's
   * destination.
   */
  fun showPromoCampaign(
    activity: Activity,
    campaign: PromoCampaign,
    timeout: Int? = null,
    callback: CampaignListener,
    redirection: (PromoDestination) -> Unit,
  ) {
    val creative = campaign.creative as? Creative
    presentCreative(activity, campaign, creative, timeout, callback) {
      redirection(campaign.destination)
    }
  }

  fun dismiss() {
    dialog?.dismissDialog()
  }

  private val hasCampaign: Boolean
    get() = campaign != null

  private fun presentCreative(
    activity: Activity,
    campaign: Campaign,
    creative: Creative?,
    timeout: Int?,
    callback: CampaignListener,
    onClick: (() -> Unit)?,
  ) {
    if (hasCampaign) {
      dismiss()
    }

    // Only system alerts and image creatives forward onClick. A notification alert's action button
    // reports the click to the listener and does nothing more.
    when (creative) {
      is SystemAlertCreative ->
        showAlertDialog(activity, campaign, creative.toSystemAlert(), callback) {
          onClick?.invoke()
        }
      is NotificationAlertCreative ->
        showAlertDialog(activity, campaign, creative.toNotificationAlert(), callback)
      is ImageCreative ->
        loadImageCreative(activity, campaign, creative, timeout, callback) { onClick?.invoke() }
      else -> {
        val msg = "Can't present campaign (${campaign.name}). Unsupported creative type: $creative"
        Logger2.error(msg, IllegalArgumentException(msg))
      }
    }
  }

  /**
   * Waits for the portrait image, and silently does nothing if there is no portrait URL. canShow
   * and isShown are shared by the load callback and the timeout runnable, so whichever runs first
   * wins. A bitmap that arrives after the timeout is dropped, and "Timeout" is reported only if
   * nothing was shown. The timeout is in seconds: for example, 5 waits 5000 ms. The Handler is
   * bound to the calling thread's looper.
   */
  private fun loadImageCreative(
    activity: Activity,
    campaign: Campaign,
    creative: ImageCreative,
    timeout: Int?,
    callback: CampaignListener,
    onClick: () -> Unit,
  ) {
    val portraitUrl = creative.portrait ?: return
    val buttonTimeout = creative.showButtonTimeout
    var canShow = true
    var isShown = false
    activity.loadBitmap(imageUrl = portraitUrl) { bitmap ->
      if (!canShow) return@loadBitmap
      isShown = true
      // This check is repeated after loading because another popup may have been opened while the
      // image was loading.
      if (hasCampaign) {
        dismiss()
      }
      this.campaign = campaign
      this.callback = callback
      callback.onCampaignShown(campaign.type)
      showImageDialog(activity, campaign, creative, bitmap, buttonTimeout, callback, onClick)
    }
    // Stop waiting for the image once the timeout has passed
    if (timeout != null) {
      Handler().postDelayed({
        canShow = false
        if (!isShown) {
          callback.onCampaignAction(campaign.type, "Timeout")
        }
      }, timeout * 1000L)
    }
  }

  private fun showAlertDialog(
    activity: Activity,
    campaign: Campaign,
    alert: AlertInfo,
    callback: CampaignListener,
    onClick: (() -> Unit)? = null
  ) {
    // The fields are set before the dialog is built so that a later dismiss() or presentCreative
    // sees this campaign.
    this.campaign = campaign
    this.callback = callback
    callback.onCampaignShown(campaign.type)
    val dialog = Dialog(activity).apply {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      setCancelable(false)
      setContentView(R.layout.alert_dialog)
      // This runs after setContentView, so the window exists, and it limits the dialog width (see
      // sizeAlertWindow).
      sizeAlertWindow(activity, window)
      alert.title?.let {
        findViewById<TextView>(R.id.title).apply {
          isVisible = true
          text = it
        }
      }
      findViewById<TextView>(R.id.message).text = alert.message
      findViewById<Button>(R.id.btnNo).text = alert.closeBtn
      alert.actionBtn?.let {
        findViewById<Button>(R.id.btnYes).apply {
          isVisible = true
          text = it
        }
      }
      // A non-promo alert stays open after a click and reports the click each time the button is
      // pressed.
      findViewById<Button>(R.id.btnYes).setOnClickListener {
        if (campaign.isPromo) {
          dismissDialog()
        }
        callback.onCampaignClicked(campaign.type)
        onClick?.invoke()
      }
      // dismissDialog clears the callback field first, but onCampaignHidden still reaches the
      // listener through the captured callback parameter.
      findViewById<Button>(R.id.btnNo).setOnClickListener {
        dismissDialog()
        callback.onCampaignHidden(campaign.type)
      }
    }
    this.dialog = dialog
    when {
      activity.isDebugView -> dialog?.showInFullscreen()
      else -> dialog?.show()
    }
  }

  /**
   * Closes the dialog and notifies the listener, logging any exception instead of throwing it. The
   * three fields are reset after the try block, so the presenter is empty again even if dismissing
   * fails.
   */
  private fun DialogInterface.dismissDialog() {
    try {
      dismiss()
      callback?.onCampaignsDismissed()
    } catch (e: Exception) {
      Logger2.error("Error while closing dialog.", e)
    }
    callback = null
    campaign = null
    dialog = null
  }

  /**
   * An opaque background, or no background at all, uses the fullscreen layout. Otherwise the popup
   * layout is used over a tinted window. The close button appears and back-cancelling is allowed
   * only after delay seconds, and back-cancelling only for promo campaigns.
   */
  private fun showImageDialog(
    activity: Activity,
    campaign: Campaign,
    creative: ImageCreative,
    bitmap: Bitmap,
    delay: Int,
    callback: CampaignListener,
    onClick: () -> Unit
  ) {
    val dialog = when {
      creative.hasOpaqueBackground -> activity.createFullscreenDialog()
      else -> activity.createBackgroundDialog(creative.background)
    }
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    dialog.findViewById<ImageView>(R.id.creativeImage).setImageBitmap(bitmap)
    dialog.findViewById<ImageView>(R.id.creativeImage).setOnClickListener {
      if (campaign.isPromo) {
        dialog.dismissDialog()
      }
      callback.onCampaignClicked(campaign.type)
      onClick()
    }
    dialog.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
      dialog.dismissDialog()
      callback.onCampaignHidden(campaign.type)
    }
    if (delay == 0) {
      dialog.findViewById<ImageView>(R.id.btnClose).apply {
        isVisible = true
      }
      dialog.setCancelable(campaign.isCloseable)
    } else {
      // The delay is posted on the close button view, so it runs on that view's handler. For
      // example, a delay of 3 shows the button after 3000 ms.
      dialog.findViewById<ImageView>(R.id.btnClose)?.postDelayed({
        dialog.findViewById<ImageView>(R.id.btnClose)?.isVisible = true
        dialog.setCancelable(campaign.isCloseable)
      }, delay * 1000L)
    }
    this@PopupPresenter.dialog = dialog
    dialog.showInFullscreen()
    // When the status bar inset is positive, it becomes the close button's top padding so the
    // button is not hidden under the bar. The start, end and bottom padding are copied from the
    // root layout.
    this@PopupPresenter.dialog?.apply {
      findViewById<RelativeLayout>(R.id.rootLayout)?.let { rl ->
        rl.setOnApplyStatusBarInsetsListener { topMargin ->
          if (topMargin > 0) {
            rl.findViewById<ImageView>(R.id.btnClose)
              .setPaddingRelative(
                rl.paddingStart,
                topMargin,
                rl.paddingEnd,
                rl.paddingBottom
              )
          }
        }
      }
    }
  }

  private fun Activity.createFullscreenDialog(): Dialog {
    return Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).apply {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      setContentView(R.layout.fullscreen_creative)
    }
  }

  /**
   * The background colour defaults to black, and its alpha comes from the opacity. The window
   * animation is applied only when a background is given. Style attributes are applied after
   * setContentView because they change views in popup_creative.
   */
  private fun Activity.createBackgroundDialog(background: CreativeBackground?): Dialog {
    return Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).apply {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      background?.let {
        val colorString = it.color ?: "#000000"
        val color = ColorUtils.setAlphaComponent(Color.parseColor(colorString), it.toAlphaValue())
        window?.setBackgroundDrawable(ColorDrawable(color))
        styleResId?.let { style ->
          window?.attributes?.windowAnimations = style
        }
      }
      setContentView(R.layout.popup_creative)
      styleResId?.let { style -> applyStyle(style) }
    }
  }

  /**
   * Any attribute that is missing leaves its view as it is, except the card margins, which fall
   * back to 0. typedArray is recycled in finally even when applying the style fails.
   */
  private fun Dialog.applyStyle(@StyleRes style: Int) {
    val typedArray = context.obtainStyledAttributes(style, R.styleable.PopupCreative)
    try {
      val closeDrawable = typedArray.getDrawable(R.styleable.PopupCreative_closeDrawable)
      val lineDrawable = typedArray.getDrawable(R.styleable.PopupCreative_lineDrawable)
      val lineWidth = typedArray.getDimensionPixelSize(R.styleable.PopupCreative_lineWidth, 0)
      val borderWidth = typedArray.getDimensionPixelSize(R.styleable.PopupCreative_borderWidth, 0)
      closeDrawable?.let { findViewById<ImageView>(R.id.btnClose)?.setImageDrawable(it) }
      lineDrawable?.let {
        findViewById<ImageView>(R.id.cardFrameView).setBackground(lineDrawable)
        findViewById<ImageView>(R.id.cardFrameView).isVisible = true
      }
      // The frame width changes only for a positive lineWidth, so 0 keeps the width set by the
      // layout.
      if (lineWidth > 0) findViewById<FrameLayout>(R.id.cardContainer).layoutParams.width = lineWidth
      (findViewById<CardView>(R.id.cardView).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        marginStart = borderWidth
        marginEnd = borderWidth
        topMargin = borderWidth
        bottomMargin = borderWidth
      }
    } catch (e: Exception) {
      Logger2.error("Error while apply popup style attributes.", e)
    } finally {
      typedArray.recycle()
    }
  }

  /**
   * Width is min(maxWidth, screenWidth - 2 * padding). For example, with a 1080 px screen, a 48 px
   * margin and a 900 px maximum, min(900, 984) gives 900, and on a 720 px screen the result is
   * 624. It returns without changes if there is no window or screen width.
   */
  private fun sizeAlertWindow(context: Context, window: Window?) {
    val maxWidth = context.resources.getDimensionPixelSize(R.dimen.alert_max_width)
    val padding = context.resources.getDimensionPixelSize(R.dimen.alert_margin)
    val screenWidth = window?.run { windowManager?.run { screenWidth() } }
      ?: return
    window?.setLayout(min(maxWidth, screenWidth - 2 * padding), ViewGroup.LayoutParams.WRAP_CONTENT)
  }

}

/**
 * Decides whether a click on the action button or on the image also closes the popup.
 */
private val Campaign.isPromo: Boolean
  get() = this is PromoCampaign

// Only promo campaigns may be cancelled with the back button
private val Campaign.isCloseable: Boolean
  get() = this is PromoCampaign
