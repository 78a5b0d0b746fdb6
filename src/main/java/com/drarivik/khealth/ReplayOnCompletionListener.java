/*
 * When playback ends, rewinds the player to the start so the next start() plays from the
 * beginning; it does not restart playback itself.
 */
package com.drarivik.khealth;

import android.media.MediaPlayer;

final class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {

    final CaptureActivity activity;

    ReplayOnCompletionListener(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
  }
