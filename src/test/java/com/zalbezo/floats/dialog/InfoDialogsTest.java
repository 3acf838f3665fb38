/*
 * Checks the info dialogs and EyouToast through their views, with closeLatest doing the reading
 * and closing. The UID and role dialogs must show the ids in fixed text and call their close
 * callbacks in order. EyouToast given a string resource must not close on an outside touch, while
 * plain text must.
 */
package com.zalbezo.floats.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zalbezo.api.EyouSdk;
import com.zalbezo.myzx.en.R;
import com.zalbezo.tool.EyouToast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogsTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the latest dialog's text, taps its OK button and returns the text; text and ok are
     * view ids. The main looper is idled after the tap so the dismissal has run before isShowing
     * is checked.
     */
    String closeLatest(int text, int ok) {
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ((TextView) d.findViewById(text)).getText().toString();
        d.findViewById(ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        return shown;
    }

    @Test
    public void uidAndRoleDialogsShowIdsAndReportClose() {
        List<String> heard = new ArrayList<>();
        EyouSdk.getInstance().showUidDialog(a, "u7a", () -> heard.add("uid"));
        assertEquals("UID: u7a", closeLatest(R.id.tv_info, R.id.btn_info_ok));
        EyouSdk.getInstance().showRoleDialog(a, "7", "r7a", "u7a", () -> heard.add("role"));
        // For server "7", role "r7a" and uid "u7a", the text is three lines joined by newlines.
        assertEquals("Server: 7\nRole: r7a\nUID: u7a", closeLatest(R.id.tv_info, R.id.btn_info_ok));
        assertEquals("[uid, role]", heard.toString());
    }

    @Test
    public void eyouToastShowsResourceOrText() {
        EyouToast.show(a, R.string.gift_granted);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        assertEquals(a.getString(R.string.gift_granted), closeLatest(R.id.md_message, R.id.md_positive));
        EyouToast.show(a, "hello 7a");
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        assertEquals("hello 7a", closeLatest(R.id.md_message, R.id.md_positive));
    }
}
