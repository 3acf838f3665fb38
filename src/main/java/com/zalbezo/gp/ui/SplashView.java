/*
 * Plays a short logo video inside a dialog as a splash screen, picking a landscape or portrait
 * clip from the screen state. Construction builds the dialog and starts playback, while show()
 * only makes the dialog visible. The static show variants first write an "isshow" preference,
 * taken from the channel value or from a flag, and then display an instance. PreparedListener,
 * VideoSizeListener, CompletionListener and ErrorListener read and write the package-private
 * fields to size the video, close the dialog and notify the OnSplashVideoListener.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.splash.CustomVideoView;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

public class SplashView {
    private int delay;
    CustomVideoView videoview;
    Activity mActivity;
    Dialog mDialog;
    /**
     * Shared by all callers, and replaced whenever a different Activity asks for it.
     */
    private static SplashView instance = null;
    ImageView ivLogo;
    OnSplashVideoListener onSplashVideoListener;
    /**
     * Set by VideoSizeListener from the player; refreshPortraitScreen later overwrites it with the
     * scaled render width.
     */
    int mVideoWidth;
    int mVideoHeight;
    int showVideoHeight;
    /**
     * Video width divided by height; for example, 1280x720 gives about 1.78.
     */
    float scale;

    /**
     * Lazily created, double-checked singleton. Later calls with the same Activity return the same
     * instance; another Activity gets a fresh one.
     */
    public static SplashView getInstance(Activity act) {
        if (instance == null || instance.mActivity != act) {
            synchronized (SplashView.class) {
                if (instance == null || instance.mActivity != act) {
                    instance = new SplashView(act);
                }
            }
        }
        return instance;
    }

    /**
     * If an instance already exists for this Activity, this listener is ignored and the earlier
     * one stays.
     */
    public static SplashView getInstance(Activity act, OnSplashVideoListener listener) {
        if (instance == null || instance.mActivity != act) {
            synchronized (SplashView.class) {
                if (instance == null || instance.mActivity != act) {
                    instance = new SplashView(act, listener);
                }
            }
        }
        return instance;
    }


    public static void show(Activity act) {
        String eyouchannel;
        // With no "eyouchannel" value the channel defaults to "egoogle". The values "other" and
        // "huanp" record isshow=false and show nothing, and any other value records true and shows
        // the shared instance.
        if (ZalbeZoUtil.getDatainfo(act, "eyouchannel") == null) {
            eyouchannel = "egoogle";
        } else {
            eyouchannel = ZalbeZoUtil.getDatainfo(act, "eyouchannel");
        }
        if (eyouchannel.equals("other") || eyouchannel.equals("huanp")) {
            SharedPreferencesUtils.setParam(act, "isshow", false);
        } else {
            SharedPreferencesUtils.setParam(act, "isshow", true);
            getInstance(act).show();
        }
    }

    public static void show(Activity act, OnSplashVideoListener listener) {
        String eyouchannel;
        if (ZalbeZoUtil.getDatainfo(act, "eyouchannel") == null) {
            eyouchannel = "egoogle";
        } else {
            eyouchannel = ZalbeZoUtil.getDatainfo(act, "eyouchannel");
        }
        // This is stricter than show(Activity): only "egoogle", including the null default, shows
        // the video, and every other channel records isshow=false.
        if (eyouchannel.equals("egoogle")) {
            SharedPreferencesUtils.setParam(act, "isshow", true);
            getInstance(act, listener).show();
        } else {
            SharedPreferencesUtils.setParam(act, "isshow", false);
        }

    }

    /**
     * Skips the channel check and the singleton. A true flag builds and shows a new SplashView,
     * without a listener, on each call.
     */
    public static void show(Activity act, boolean issplash) {
        SharedPreferencesUtils.setParam(act, "isshow", issplash);
        if (issplash) {
            new SplashView(act).show();
        }
    }
    public SplashView(Activity act) {
        mActivity = act;
        initUI();
    }

    public SplashView(Activity act, OnSplashVideoListener listener) {
        mActivity = act;
        initUI();
        // The listener is assigned after initUI has already started playback; the callbacks read
        // it only when they fire.
        onSplashVideoListener = listener;
    }

    /**
     * Looks up the dialog style, layout, views and video clip by resource name and starts the
     * video before the dialog is shown. The completion and error listeners are attached only after
     * start().
     */
    public void initUI() {
        mDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "custom_dialog"));
        mDialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(mActivity, "style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(mActivity, "layout", "dialog_video"));
        ivLogo = (ImageView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "iv_logo"));
        videoview = (CustomVideoView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "videoview"));
        // The clip is addressed as an android.resource URI built from the package name and the raw
        // resource id; a true isScreenChange selects logo_land.
        if (ScreenUtil.isScreenChange(mActivity)) {
            videoview.setVideoURI(
                    Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity, "raw", "logo_land")));
        } else {
            videoview.setVideoURI(
                    Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity, "raw", "logo_port")));
        }
        // Places the video surface above the rest of the dialog window's content.
        videoview.setZOrderOnTop(true);
        videoview.setOnPreparedListener(new PreparedListener(this));
        videoview.start();
        videoview.setOnCompletionListener(new CompletionListener(this));
        videoview.setOnErrorListener(new ErrorListener(this));
    }

    /**
     * Resizes the video to renderHeight pixels tall, keeping the ratio stored in scale. For
     * example, a 1280x720 video with renderHeight 600 gets a width of 1066 after int truncation. A
     * renderHeight of 0 falls back to showVideoHeight, and nothing changes until both video
     * dimensions are positive.
     */
    public void refreshPortraitScreen(int renderHeight) {
        if (renderHeight == 0) {
            renderHeight = showVideoHeight;
        }
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            int width = (int) (renderHeight * scale);
            SurfaceHolder surfaceHolder = videoview.getHolder();
            surfaceHolder.setFixedSize(width, renderHeight);
            // From here mVideoWidth holds the rendered width, not the source width, until the next
            // size callback resets it.
            this.mVideoWidth = width;
            videoview.setVideoSize(mVideoWidth, renderHeight);
            videoview.requestLayout();
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
