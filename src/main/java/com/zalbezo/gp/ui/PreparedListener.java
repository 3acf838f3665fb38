/*
 * Once the splash video is prepared, registers a VideoSizeListener on the player, so that resizing
 * happens only when the video's dimensions are reported.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final SplashView splashView;

    PreparedListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
    }
}
