/*
 * Handles splash video errors by only logging them. Returning true marks the error as handled, so
 * MediaPlayer does not go on to call its completion listener.
 */
package com.zalbezo.splash;

import android.media.MediaPlayer;

import com.zalbezo.tool.LogUtil;

class SplashErrorListener implements MediaPlayer.OnErrorListener {
	
	final SplashView splashView;

	SplashErrorListener(SplashView splashView) {
		this.splashView = splashView;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		LogUtil.d("videoview onError ========");           
        return true;    

	}

}
