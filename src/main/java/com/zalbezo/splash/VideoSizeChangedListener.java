/*
 * When the player reports a video size, copies the player's width and height onto the owner's
 * SplashView and stores their ratio in scale. It then has the view lay itself out for portrait at
 * a target height.
 */
package com.zalbezo.splash;

import android.media.MediaPlayer;
import android.view.WindowManager;

import app.core.display.DisplayUtil;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final SplashVideoHandler owner;

    VideoSizeChangedListener(SplashVideoHandler handler) {
        owner = handler;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
        owner.splashView.mVideoWidth = mediaPlayer.getVideoWidth();
        owner.splashView.mVideoHeight = mediaPlayer.getVideoHeight();
        WindowManager windowManager = owner.splashView.mActivity.getWindowManager();
        SplashView view = owner.splashView;
        // For example, 1280 by 720 gives about 1.78. Because this is float division, a height of 0
        // yields infinity rather than an exception.
        view.scale = (float) view.mVideoWidth / view.mVideoHeight;
        int showVideoHeight = view.showVideoHeight;
        // without a configured height, use a third of the screen height
        view.refreshPortraitScreen(showVideoHeight == 0
                ? DisplayUtil.convertSize(view.mActivity, windowManager.getDefaultDisplay().getHeight() / 3)
                : showVideoHeight);
    }
}
