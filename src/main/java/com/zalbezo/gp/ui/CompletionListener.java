/*
 * Closes the splash dialog when the video finishes, then notifies the SplashView's video listener
 * if one was set.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final SplashView splashView;

    CompletionListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        splashView.mDialog.dismiss();
        if (splashView.onSplashVideoListener != null) {
            splashView.onSplashVideoListener.onCompletion();
        }
    }
}
