/*
 * On each video size report, records the source dimensions and aspect ratio on the SplashView,
 * then resizes the video to a target height. That height is showVideoHeight if it is set;
 * otherwise it is a third of the display height passed through DisplayUtil.convertSize.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;
import android.view.WindowManager;

import app.core.display.DisplayUtil;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final PreparedListener preparedListener;

    VideoSizeListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        this.preparedListener.splashView.mVideoWidth = mediaPlayer.getVideoWidth();
        this.preparedListener.splashView.mVideoHeight = mediaPlayer.getVideoHeight();
        WindowManager wm = preparedListener.splashView.mActivity.getWindowManager();
        // Display.getHeight() is in pixels, so a display 1920 pixels tall gives 640.
        int windowHeight = wm.getDefaultDisplay().getHeight() / 3; // 取决于屏幕高度,调整视频高度
        // A reported height of 0 makes this float division infinite or NaN, but
        // refreshPortraitScreen does nothing unless both dimensions are positive.
        preparedListener.splashView.scale = (float) preparedListener.splashView.mVideoWidth / preparedListener.splashView.mVideoHeight;
        // With no preset showVideoHeight, the third-of-screen height is passed through
        // DisplayUtil.convertSize first.
        if (preparedListener.splashView.showVideoHeight == 0)
            preparedListener.splashView.refreshPortraitScreen(DisplayUtil.convertSize(preparedListener.splashView.mActivity, windowHeight));
        else
            preparedListener.splashView.refreshPortraitScreen(preparedListener.splashView.showVideoHeight);
    }
}
