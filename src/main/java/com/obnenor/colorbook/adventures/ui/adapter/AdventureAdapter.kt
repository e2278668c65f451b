/*
 * Shows adventure cards in a RecyclerView, styled by an AdventureTheme and drawn according to each
 * item's AdventureState. Each bind stores the item in its ViewHolder, resets any running countdown
 * and sends the state to one of four cell updaters; an artwork preview is then loaded through
 * Glide. Cards in the AVAILABLE_SOON state run a per-holder CountDownTimer and call
 * stateChangeListener once the display time is reached. An attach-state listener cancels the timer
 * on detach and rebinds on re-attach, so countdowns restart from the current clock.
 */
package com.obnenor.colorbook.adventures.ui.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.colorbook.R
import com.obnenor.colorbook.adventures.ui.AdventureTheme
import com.obnenor.colorbook.common.glide.ArtworkPreviewKey
import com.obnenor.colorbook.common.glide.GlideApp
import com.obnenor.colorbook.common.ui.view.SquareCardView
import adventure2.AdventureCardItem
import adventure2.AdventureState
import java.util.concurrent.TimeUnit

class AdventureAdapter(
    private val context: Context,
    private val appearance: AdventureTheme,
    private val rewardUnlock: Boolean,
    private val clickListener: ((AdventureCardItem) -> Unit)? = null,
    private val stateChangeListener: ((AdventureCardItem) -> Unit)? = null
) : ListAdapter<AdventureCardItem, AdventureAdapter.ViewHolder>(ArtworkItemDiffUtilCallback) {

    /**
     * These lazy values are created once per adapter and shared by all holders; the same two
     * Animation objects are set on every holder's ViewSwitcher.
     */
    val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    val borderWidth by lazy { context.resources.getDimensionPixelSize(R.dimen.adventures_card_border) }
    val flipInAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.adventures_flip_in)
    }
    val flipOutAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.adventures_flip_out)
    }


    private fun loadArtworkPreview(artworkCardItem: AdventureCardItem, imageView: ImageView) {
        GlideApp.with(context).load(ArtworkPreviewKey(artworkCardItem.artworkMeta))
            .into(imageView)
    }

    /**
     * The holder is bound first; the preview load then targets the holder's imageView child.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val artworkCardItem = getItem(position)
        holder.bind(artworkCardItem)
        loadArtworkPreview(getItem(position), holder.view.findViewById(R.id.imageView))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return ViewHolder(inflater.inflate(R.layout.item_adventure_card, parent, false), clickListener)
    }

    /**
     * Inner class so it can read the adapter's theme, animations, border width and
     * stateChangeListener.
     */
    inner class ViewHolder(val view: View, listener: ((AdventureCardItem) -> Unit)?) :
        RecyclerView.ViewHolder(view) {

        /**
         * Set only by bind; the click and attach listeners read it, so they depend on bind having
         * run first.
         */
        private lateinit var cardItem: AdventureCardItem
        /**
         * Non-null only after an AVAILABLE_SOON bind created a countdown; a cancelled timer stays
         * referenced, which the attach listener uses as its signal to rebind.
         */
        var timer: CountDownTimer? = null

        /**
         * Theme colours and backgrounds are applied once when the holder is created, not on every
         * bind.
         */
        init {

            view.findViewById<ImageView>(R.id.thumb_image)
                .setImageDrawable(appearance.icon)

            view.findViewById<SquareCardView>(R.id.card_container)
                .setStrokeColor(appearance.primaryColor)

            view.findViewById<TextView>(R.id.tvTimeLeft)
                .setTextColor(appearance.tintColor)


            view.findViewById<TextView>(R.id.tvTimeLeft).apply {
                val drawable =
                    view.context.getDrawable(R.drawable.shape_adventure_time_to_unlock_label)?.apply {
                        setTint(appearance.cardColor)
                    }
                background = drawable
            }

            view.findViewById<TextView>(R.id.index)
                .setTextColor(appearance.borderColor)

            itemView.setOnClickListener {
                listener?.invoke(cardItem)
            }

            // On re-attach the holder rebinds only if it had a timer, which builds a new countdown
            // from the current time.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (timer != null) bind(cardItem)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    timer?.cancel()
                }
            })
        }

        /**
         * Splits milliseconds into hours, leftover minutes and leftover seconds; for example
         * 3,725,000 ms gives 1 h, 62−60=2 min and 3725−3720=5 s, so "01:02:05". Hours do not wrap
         * at 24.
         */
        private fun formatTimeLeft(time: Long): String {
            return String.format(
                "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(time)
                ),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(time)
                )
            )
        }

        /**
         * Child 0 is the locked face and child 1 the unlocked face; null animations make the
         * switch instant.
         */
        private fun updateCardState(unlocked: Boolean, withAnimation: Boolean) {
            val vs = view.findViewById<ViewSwitcher>(R.id.view_switcher)
            vs.inAnimation = if (withAnimation) flipInAnimation else null
            vs.outAnimation = if (withAnimation) flipOutAnimation else null
            vs.displayedChild = if (unlocked) 1 else 0
        }

        /**
         * AVAILABLE cards show the locked face with no countdown and no unlock button.
         */
        private fun updateAvailableCell() {
            updateCardState(unlocked = false, withAnimation = false)
            view.findViewById<TextView>(R.id.index).setTextColor(appearance.borderColor)
            view.findViewById<TextView>(R.id.tvTimeLeft).visibility = View.GONE
            view.findViewById<Button>(R.id.btnUnlockNow).visibility = View.GONE
            view.findViewById<SquareCardView>(R.id.card_container).setStrokeWidth(borderWidth)
        }

        private fun updateAvailableSoonCell() {
            updateCardState(unlocked = false, withAnimation = false)
            view.findViewById<TextView>(R.id.index).setTextColor(appearance.buttonColor)
            val time = System.currentTimeMillis()
            // If the display time has already passed, the listener is told at once and no timer
            // starts; tvTimeLeft visibility is left as it was.
            if (time > cardItem.displayTimestamp) {
                stateChangeListener?.invoke(cardItem)
            } else {
                // The clock is read again here, so the countdown length can be a few milliseconds
                // shorter than the check above suggests.
                val initialTime = cardItem.displayTimestamp - System.currentTimeMillis()
                // Ticks every 1000 ms and shows the remaining time as hh:mm:ss.
                timer = object : CountDownTimer(initialTime, 1000) {

                    override fun onTick(millisUntilFinished: Long) {
                        view.findViewById<TextView>(R.id.tvTimeLeft).text =
                            formatTimeLeft(millisUntilFinished)
                    }

                    // When the countdown ends, the label is hidden and the listener is notified so
                    // the item's state can be moved on.
                    override fun onFinish() {
                        view.findViewById<TextView>(R.id.tvTimeLeft).visibility = View.GONE
                        stateChangeListener?.invoke(cardItem)
                    }
                }.apply {
                    start()
                }
                view.findViewById<TextView>(R.id.tvTimeLeft).visibility = View.VISIBLE
            }

            view.findViewById<SquareCardView>(R.id.card_container).setStrokeWidth(borderWidth)

        }

        /**
         * Only the switcher is flipped here; label, button and stroke keep whatever an earlier
         * bind set.
         */
        private fun updateUnlockedCell() {
            val time = System.currentTimeMillis()
            // Example: unlocked 300 ms ago gives timeDif 300, so the card animates; 701 ms ago, or
            // an unlock time in the future, gives an instant switch.
            val timeDif = time - cardItem.unlockTimestamp
            // Flip the card with animation only right after it was unlocked
            updateCardState(unlocked = true, withAnimation = timeDif >= 0 && timeDif <= 700)

        }

        /**
         * A highlighted theme removes the border for unavailable cards; otherwise the normal
         * border width is used.
         */
        private fun updateUnavailableCell() {
            updateCardState(unlocked = false, withAnimation = false)
            view.findViewById<TextView>(R.id.index).setTextColor(appearance.buttonColor)
            view.findViewById<TextView>(R.id.tvTimeLeft).visibility = View.GONE
            view.findViewById<Button>(R.id.btnUnlockNow).visibility = View.GONE
            view.findViewById<SquareCardView>(R.id.card_container)
                .setStrokeWidth(if (appearance.highlighted) 0 else borderWidth)
        }

        /**
         * Any earlier timer is cancelled and cleared before the state is handled, so a recycled
         * holder stops ticking for its previous item. The index is shown 1-based, and states not
         * listed leave the view unchanged.
         */
        fun bind(item: AdventureCardItem) {
            this.cardItem = item
            view.findViewById<TextView>(R.id.index).text = String.format("%d", item.index + 1)
            timer?.cancel()
            timer = null

            when (item.state) {
                AdventureState.UNLOCKED -> updateUnlockedCell()
                AdventureState.AVAILABLE -> updateAvailableCell()
                AdventureState.AVAILABLE_SOON -> updateAvailableSoonCell()
                AdventureState.UNAVAILABLE -> updateUnavailableCell()
                else -> {
                }
            }
        }
    }
}
