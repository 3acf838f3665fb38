/*
 * Plays a splash video inside a full-screen dialog. show builds a SplashView, whose constructor
 * sets up the dialog, picks the clip for the current orientation and starts playback; show then
 * shows the dialog. SplashVideoHandler and SplashErrorListener receive this instance and read its
 * package-visible fields. refreshPortraitScreen resizes the surface from scale and the stored
 * video size, and the package's other classes must set those fields first.
 */
package com.zalbezo.splash;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;

/**
 * The splash video of the fusion platform: a title-less dialog that plays logo_land or logo_port
 * once and closes when the video ends.
 */
public class SplashView {
    Activity mActivity;
    Dialog mDialog;
    CustomVideoView videoview;
    OnSplashVideoListener listener;
    int mVideoWidth;
    int mVideoHeight;
    int showVideoHeight;
    float scale;

    public static void show(Activity act, OnSplashVideoListener listener) {
        new SplashView(act, listener).mDialog.show();
    }

    SplashView(Activity act, OnSplashVideoListener listener) {
        mActivity = act;
        this.listener = listener;
        mDialog = new Dialog(act, MResource.getIdByName(act, "style", "custom_dialog"));
        mDialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(act, "style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Android requires window features to be requested before content is added, so this line
        // must stay above setContentView, or the call throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(act, "layout", "dialog_video"));
        videoview = (CustomVideoView) mDialog.findViewById(MResource.getIdByName(act, "id", "videoview"));
        // isScreenChange is true in landscape, so a landscape activity plays logo_land and a
        // portrait one plays logo_port.
        String raw = ScreenUtil.isScreenChange(act) ? "logo_land" : "logo_port";
        videoview.setVideoURI(Uri.parse("android.resource://" + act.getPackageName() + "/" + MResource.getIdByName(act, "raw", raw)));
        SplashVideoHandler handler = new SplashVideoHandler(this);
        videoview.setOnPreparedListener(handler);
        videoview.setOnCompletionListener(handler);
        videoview.setOnErrorListener(new SplashErrorListener(this));
        // Playback starts before the dialog is visible, because show calls mDialog.show only after
        // construction returns.
        videoview.start();
    }

    /**
     * Sizes the surface to renderHeight at the video's aspect ratio; 0 means showVideoHeight.
     * Nothing changes until the video size is known.
     */
    void refreshPortraitScreen(int renderHeight) {
        if (renderHeight == 0) {
            renderHeight = showVideoHeight;
        }
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // The width follows the height at the stored ratio. For example, scale 0.5625 with
            // renderHeight 1920 gives width 1080, and the int cast drops any fraction.
            int width = (int) (renderHeight * scale);
            SurfaceHolder surfaceHolder = videoview.getHolder();
            surfaceHolder.setFixedSize(width, renderHeight);
            // Only the width is written back. mVideoHeight keeps its earlier value, so the
            // positive check above still passes on later calls.
            mVideoWidth = width;
            videoview.setVideoSize(width, renderHeight);
            videoview.requestLayout();
        }
    }
}
