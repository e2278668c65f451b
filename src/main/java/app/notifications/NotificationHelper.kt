/*
 * Builds and posts the app's notifications on one low-importance channel. Unfinished artwork,
 * adventures and remote messages get plain text notifications. The daily picture gets a custom
 * layout, and Glide fills in its artwork preview after it is posted. A tap on any of them opens
 * MainActivity with a "type" extra holding a NotificationType name, plus an id extra for artwork
 * and adventures.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import adventure.Adventure
import app.artwork.ArtworkMeta
import com.obnenor.advertizer.R
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.common.glide.ArtworkBitmapDecoder
import com.obnenor.colorbook.common.glide.ArtworkPreviewKey
import com.obnenor.colorbook.common.glide.GlideApp
import com.obnenor.colorbook.common.glide.GlideRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.NotificationTarget

class NotificationHelper(private val context: Context) {
companion object {
  private const val CHANNEL_BASE = "BASE_CHANNEL"

  private const val PICTURE_REQUEST_CODE = 100

  /**
   * These are fixed notification ids: posting again with the same id replaces the notification
   * already shown instead of adding another.
   */
  private const val NTF_UNFINISHED_ARTWORK = 10
  private const val NTF_REMOTE = 11
  private const val NTF_DAILY_PICTURE = 12
  private const val NTF_ADVENTURE = 13
}

  private val notificationManager = NotificationManagerCompat.from(context)

  /**
   * Notification channels exist only from API 26. The channel is created in the constructor, so it
   * exists before any notify call that names CHANNEL_BASE.
   */
  init {
    // Oreo and better
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannels(
          listOf(
              NotificationChannel(
                  CHANNEL_BASE,
                  context.getString(2131755045),
                  NotificationManager.IMPORTANCE_LOW
              )
          )
      )
    }
  }

  /**
   * The id reaches MainActivity as the "artwork_id" extra.
   */
  fun showUnfinishedArtwork(id: String) {
    val notification = buildTextNotification(
      // R.string.last_uncolored_art_local_title
      context.getString(2131755365),
      // R.string.last_uncolored_art_local_body
      context.getString(2131755364),
      buildUnfinishedArtworkIntent(id)
    )
    notificationManager.notify(NTF_UNFINISHED_ARTWORK, notification)
  }

  fun showDrateLix(artwork: ArtworkMeta) {
    val notification = buildArtworkNotification(
      artwork,
      buildTypePendingIntent(102, NotificationType.DAILY_PICTURE)
    )
    notificationManager.notify(NTF_DAILY_PICTURE, notification)
  }

  /**
   * previewResources is a pair of string resource ids: first is the title and second is the body.
   */
  fun showAdventureNotification(adventure: Adventure) {
    val resources = adventure.previewResources
    val notification = buildTextNotification(
        context.getString(resources.first),
        context.getString(resources.second),
        buildAdventureActivityIntent(200 + adventure.ordinal, adventure.id)
    )
    // The notification is tagged with the adventure id, so different adventures show side by side
    // under NTF_ADVENTURE. A repeat for the same adventure replaces its earlier notification.
    notificationManager.notify(adventure.id, NTF_ADVENTURE, notification)
  }

  fun showRemoteNotification(title: String, body: String) {
    notificationManager.notify(
      NTF_REMOTE,
      buildTextNotification(title, body, buildTypePendingIntent(101, NotificationType.REMOTE))
    )
  }

  /**
   * Every call uses the same request code with FLAG_UPDATE_CURRENT, so all unfinished-artwork taps
   * share one PendingIntent that carries the newest artwork_id.
   */
  private fun buildUnfinishedArtworkIntent(artworkId: String): PendingIntent {
    val intent = Intent(context, MainActivity::class.java).apply {
      putExtra("artwork_id", artworkId)
      putExtra("type", NotificationType.UNFINISHED_ARTWORK.toString())
      // CLEAR_TOP finishes any activities above an existing MainActivity, so the extras reach that
      // instance instead of a new copy.
      addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    return PendingIntent.getActivity(
      context,
      PICTURE_REQUEST_CODE,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  private fun buildAdventureActivityIntent(requestCode: Int, adventureId: String): PendingIntent {
    val intent = Intent(context, MainActivity::class.java).apply {
      putExtra("adventure_id", adventureId)
      putExtra("type", NotificationType.ADVENTURE.toString())
      addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    return PendingIntent.getActivity(
        context,
        requestCode,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * FLAG_ONE_SHOT lets the PendingIntent be sent only once. Callers pass 101 for REMOTE and 102
   * for DAILY_PICTURE to keep the two apart.
   */
  private fun buildTypePendingIntent(requestCode: Int, type: NotificationType): PendingIntent {
    val intent = Intent(context, MainActivity::class.java).apply {
      putExtra("type", type.toString())
      addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    return PendingIntent.getActivity(
      context,
      requestCode,
      intent,
      PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * setAutoCancel removes the notification when the user taps it.
   */
  private fun buildTextNotification(title: String, body: String, intent: PendingIntent): Notification {
    return NotificationCompat.Builder(context, CHANNEL_BASE)
      // R.drawable.ic_notification
      .setSmallIcon(2131165448)
      .setContentTitle(title)
      .setContentText(body)
      .setAutoCancel(true)
      .setContentIntent(intent)
      .build()
  }

  /**
   * The notification is returned at once, showing the small icon in place of the preview. Glide
   * then loads a square preview of imageSize pixels and asks for transparency. NotificationTarget
   * puts the bitmap into imageView and posts the notification again.
   */
  private fun buildArtworkNotification(
    artwork: ArtworkMeta,
    intent: PendingIntent
  ): Notification {
    val layout = RemoteViews("com.obnenor.colorbook", 2131427517)
    // R.drawable.ic_notification
    layout.setImageViewResource(R.id.imageView, 2131165448)
    layout.setTextViewText(R.id.badgeBack, context.getString(2131755088))
    layout.setTextViewText(R.id.badgeIcon, context.getString(2131755087))
    val notification = buildCollapsedNotification(
        layout,
        intent
    )

    // The id given here must match the id that showDrateLix notifies with. Otherwise the loaded
    // image would appear as a second notification instead of updating the first.
    val target = NotificationTarget(context, R.id.imageView, layout, notification, NTF_DAILY_PICTURE)
    val imageSize = context.resources.getDimensionPixelSize(2131100141)
    GlideApp.with(context)
      .asBitmap()
      .load(ArtworkPreviewKey(artwork))
      .dontAnimate()
      .apply(RequestOptions().override(imageSize, imageSize))
      .apply(GlideRequestOptions.withOption(ArtworkBitmapDecoder.getTransparentOptionKey(), true))
      .into(target)

    return notification
  }

  private fun buildCollapsedNotification(
    views: RemoteViews,
    intent: PendingIntent
  ): Notification {
    return NotificationCompat.Builder(context, CHANNEL_BASE)
      // R.drawable.ic_notification
      .setSmallIcon(2131165448)
      .setAutoCancel(true)
      .setContentIntent(intent)
      .setContent(views)
      .setCustomContentView(views)
      .build()
  }

}
