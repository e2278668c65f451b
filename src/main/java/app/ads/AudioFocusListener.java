/*
 * Listens for audio focus changes on behalf of a VAST video controller and, on a focus loss while
 * its video is playing, logs the event and calls the controller's h0.
 */
package app.ads;

import android.media.AudioManager;

import com.draratix.android.sdk.activity.DraraTixVastViewController;
import com.draratix.android.sdk.utility.DraraTixLog;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final DraraTixVastViewController controller;

    public AudioFocusListener(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
        this.controller.w().runningOnMainThread();
        // The values -1, -2 and -3 are AudioManager's focus loss, transient loss and transient
        // loss with ducking; gains are positive and so are ignored.
        if ((i == -3 || i == -2 || i == -1) && this.controller.e0().isPlaying()) {
            DraraTixLog.d("Audio focus loss while playing video");
            this.controller.h0();
        }
    }
}
