/*
 * Checks SplashView against the channel stored as "eyouchannel" in the app's metadata and the
 * "isshow" preference. With channel huanp nothing is flagged. With eyoumore the listener variant
 * shows nothing, the plain one shows a dialog, and the boolean variant sets isshow to its
 * argument. With no channel the listener variant shows. The video plays raw/logo_port and its
 * completion closes the dialog; on error the logo shows, the listener is told at once and the
 * dialog closes after 1.5 s.
 */
package com.zalbezo.gp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.valrovan.sdk.platform.EyouSdkPlatform;
import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.myzx.en.R;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final boolean[] heard = new boolean[1];
    /**
     * Sets heard[0] when the splash reports that it is done.
     */
    final OnSplashVideoListener listener = () -> heard[0] = true;

    @Test
    public void platformOnCreatePlaysTheVideoUntilItEnds() {
        new EyouSdkPlatform().onCreate(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowVideoView video = shadowOf((android.widget.VideoView) dialog.findViewById(R.id.videoview));
        assertTrue(video.getVideoURIString().endsWith("/" + R.raw.logo_port));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showVariantsFollowTheChannel() throws Exception {
        channel("huanp");
        SplashView.show(activity);
        assertFalse(isshow());
        channel("eyoumore");
        SplashView.show(activity, listener);
        assertFalse(isshow());
        assertNull(ShadowDialog.getLatestDialog());
        SplashView.show(activity);
        assertTrue(isshow());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SplashView.show(activity, false);
        assertFalse(isshow());
        ShadowDialog.getLatestDialog().dismiss();
        SplashView.show(activity, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SplashView.show(next);
        // A show on another activity must leave getInstance holding that activity rather than the
        // first.
        assertSame(next, SplashView.getInstance(next).mActivity);
        channel(null);
        SplashView.show(activity, listener);
        assertTrue(isshow());
    }

    @Test
    public void videoErrorShowsTheLogoAndStillCompletes() {
        SplashView view = new SplashView(activity, listener);
        view.show();
        shadowOf(view.videoview).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, view.ivLogo.getVisibility());
        assertTrue(heard[0]);
        assertTrue(view.mDialog.isShowing());
        // idleFor moves the main looper's clock 1.5 s, enough for the delayed close to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(view.mDialog.isShowing());
    }

    private void channel(String value) {
        // Edits the metadata of the package info Robolectric serves, so the next read of
        // eyouchannel sees this value; null is stored as null.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("eyouchannel", value);
    }

    private boolean isshow() {
        return SharedPreferencesUtils.getParam(activity, "isshow", false);
    }
}
