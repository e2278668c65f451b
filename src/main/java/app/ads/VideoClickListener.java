/*
 * Toggles the VAST video on a tap: when the controller's A() is null and its V flag is false, a
 * playing video leads to o0 and a stopped one to i0.
 */
package app.ads;

import android.view.View;
import android.widget.VideoView;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

public final class VideoClickListener implements View.OnClickListener {
    public final DraraTixVastViewController controller;

    public final VideoView videoView;

    public VideoClickListener(DraraTixVastViewController draraTixVastViewController, VideoView videoView) {
        this.controller = draraTixVastViewController;
        this.videoView = videoView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A non-null A() makes the tap do nothing at all.
        if (this.controller.A() == null) {
            // V becomes true in VideoCompletionListener once the video ends, which blocks both
            // branches afterwards.
            if (!this.controller.V && this.videoView.isPlaying()) {
                this.controller.o0();
            } else if (!this.controller.V && !this.videoView.isPlaying()) {
                this.controller.i0();
            }
        }
    }
}
