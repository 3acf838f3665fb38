package com.zalbezo.splash;

import android.media.MediaPlayer;

import com.zalbezo.tool.LogUtil;

class SplashErrorListener implements android.media.MediaPlayer.OnErrorListener {
	
	final SplashView splashView;

	SplashErrorListener(SplashView splashview) {
		splashView = splashview;
	}

	@Override
	public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		LogUtil.d("videoview onError ========");           
        return true;    

	}

}
