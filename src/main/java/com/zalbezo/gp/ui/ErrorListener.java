/*
 * Handles a splash video playback error: it shows the logo image, notifies the video listener at
 * once, and closes the dialog 1.5 seconds later.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.zalbezo.tool.LogUtil;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final SplashView splashView;

    ErrorListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        splashView.ivLogo.setVisibility(View.VISIBLE);
        if (splashView.onSplashVideoListener != null) {
            splashView.onSplashVideoListener.onCompletion();
        }
        // The logo stays on the open dialog for 1500 ms before DismissRunnable closes it.
        new Handler().postDelayed(new DismissRunnable(this), 1500);
        LogUtil.d("videoview onError ========");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener as well.
        return true;
    }
}
