package com.zalbezo.splash;

import android.media.MediaPlayer;

/**
 * Follows the splash video: once prepared it listens for the real video size, and on completion
 * it closes the dialog and tells the listener.
 */
class SplashVideoHandler implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    final SplashView splashView;

    SplashVideoHandler(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        splashView.mActivity.runOnUiThread(new DismissRunnable(splashView));
        if (splashView.listener != null) {
            splashView.listener.onCompletion();
        }
    }
}
