/*
 * Checks the gift dialog opened through the SDK platform: its new badges, its tab colors, the
 * claim on each of its three pages, and that a second opening for the same role refuses every
 * claim. The role name is made unique per run, so the first round meets a role with nothing
 * claimed and must be granted. After each opening the dialog is fetched and the main looper idled
 * before its views are read. Each claim presses a page's button and waits until that page's tip
 * text changes, returning the new text.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.myzx.en.R;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Unique per run, so the first opening meets a role with nothing claimed yet.
     */
    final String role = "gift7a-" + System.nanoTime();
    Dialog d;

    void latest() {
        // Idling the main looper lets the newly opened dialog finish its work before its views are
        // read.
        d = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int visible(int id) {
        return d.findViewById(id).getVisibility();
    }

    int color(int id) {
        // The tab color is read from the background's solid color, so tab backgrounds must be
        // GradientDrawables.
        return ((GradientDrawable) d.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /** Opens the tab, presses its page's button (answering the Facebook share) and returns the page's answer. */
    String claim(int tab, int button, int tip) {
        d.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = d.findViewById(tip);
        // The tip text before the press; the claim's answer is taken as the first change from it.
        String before = text.getText().toString();
        d.findViewById(button).performClick();
        // The share tab goes through Facebook: an activity is started for result with code 64207,
        // and the test delivers a post id back through the SDK's onActivityResult.
        if (tab == R.id.btn_share) {
            assertEquals(64207, shadowOf(a).getNextStartedActivityForResult().requestCode);
            EyouSdk.getInstance().onActivityResult(a, 64207, Activity.RESULT_OK,
                    new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "p7a"));
        }
        assertTrue(Robo.waitFor(() -> !text.getText().toString().equals(before)));
        return text.getText().toString();
    }

    void claimAll(int answer) {
        // All three pages must give this same answer string.
        String expected = a.getString(answer);
        assertEquals(expected, claim(R.id.btn_like, R.id.btn_gift_like, R.id.tv_like_tip));
        assertEquals(expected, claim(R.id.btn_share, R.id.btn_gift_share, R.id.tv_share_tip));
        assertEquals(expected, claim(R.id.btn_invite, R.id.btn_gift_invite, R.id.tv_invite_tip));
    }

    @Test
    public void giftsGrantedOnceRefusedAfterTabsAndIconsFollow() {
        Robo.startServer();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(17));
        SharedPreferencesUtils.setParam(a, "fbshare", "1");
        // An empty role id is refused with a toast.
        EyouSdk.getInstance().showGiftDialog(a, "7", "", "gift7a-uid");
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());

        // The platform's fields are set directly, and the gift flow is entered through
        // invokeMethod by the name startForGift.
        EyouSdkPlatform platform = new EyouSdkPlatform();
        platform.mApi = EyouSdk.getInstance();
        platform.mServerId = "7";
        platform.mRoleid = role;
        platform.mUid = "gift7a-uid";
        platform.invokeMethod(a, "startForGift", null);
        latest();
        // New badges: like and share shown, invite hidden.
        assertArrayEquals(new int[]{View.VISIBLE, View.VISIBLE, View.GONE},
                new int[]{visible(R.id.img_new_like), visible(R.id.img_new_share), visible(R.id.img_new_invite)});
        d.findViewById(R.id.btn_invite).performClick();
        // Pages are indexed from 0, so the invite tab opens page 2.
        assertEquals(2, ((ViewPager) d.findViewById(R.id.viewpager_gift)).getCurrentItem());
        // The selected tab takes a color of its own, while the two others share one.
        int click = color(R.id.btn_invite);
        assertNotEquals(click, color(R.id.btn_like));
        assertEquals(color(R.id.btn_like), color(R.id.btn_share));
        claimAll(R.string.gift_granted);
        // After the claims, a chooser intent has been started.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());

        // The same role opened again, this time with text: no new badges, and every claim refused.
        EyouSdk.getInstance().showGiftDialogWithText(a, "7", role, "gift7a-uid", "again");
        latest();
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.GONE},
                new int[]{visible(R.id.img_new_like), visible(R.id.img_new_share), visible(R.id.img_new_invite)});
        claimAll(R.string.gift_refused);
    }
}
