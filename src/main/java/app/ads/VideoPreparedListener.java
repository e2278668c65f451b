/*
 * Runs once the media player is prepared: it sets the controller's d0_3 flag, calls p0, then k, l
 * and n on its j0, then i0, and finally removes itself from the VideoView.
 */
package app.ads;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DraraTixVastViewController controller;

    public final VideoView videoView;

    public VideoPreparedListener(DraraTixVastViewController draraTixVastViewController, VideoView videoView) {
        this.controller = draraTixVastViewController;
        this.videoView = videoView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // This thread call comes first, before any controller state is changed.
        this.controller.w().runningOnMainThread();
        DraraTixVastViewController draraTixVastViewController = this.controller;
        draraTixVastViewController.d0_3 = true;
        draraTixVastViewController.p0();
        this.controller.j0.k();
        this.controller.j0.l();
        this.controller.j0.n();
        this.controller.i0();
        // Clearing the listener means a later prepare on this VideoView will not repeat these
        // steps.
        this.videoView.setOnPreparedListener(null);
    }
}
