/*
 * Marks the VAST video as finished the first time the player reports completion, then calls the
 * controller's j with true.
 */
package app.ads;

import android.media.MediaPlayer;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DraraTixVastViewController controller;

    public VideoCompletionListener(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The V check lets j(true) run at most once even if completion fires again; the same flag
        // stops VideoClickListener from toggling.
        if (!this.controller.V) {
            this.controller.V = true;
            this.controller.j(true);
        }
    }
}
