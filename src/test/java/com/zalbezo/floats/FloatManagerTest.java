/*
 * Drives the SDK's floating button on a Robolectric activity and reads its state from the window.
 * The button is hidden after onCreateSdk alone and shown after activate. It takes the new-message
 * text when the web dialog's "android" JavaScript bridge calls smsnotify, and a tap resets it. It
 * is gone after logout or onDestroySdk, and a stored isShowFloat of "0" keeps it away on the next
 * activate. setUp starts the server before any SDK call and moves the shadow clock on so taps are
 * not dropped.
 */
package com.zalbezo.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zalbezo.api.EyouSdk;
import com.zalbezo.myzx.en.R;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class FloatManagerTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Looks the button up in the activity's window, so it gives null once the button has been
     * taken out of the window; the removal checks rely on that.
     */
    Button button() {
        return a.getWindow().getDecorView().findViewById(R.id.float_button);
    }

    void startAndActivate() {
        EyouSdk.getInstance().onCreateSdk(a);
        EyouSdk.getInstance().activate(a, "7", "float7a-role", "float7a-uid", (fb, more, eff, five) -> { });
    }

    @Before
    public void setUp() {
        Robo.startServer();
        // Past ButtonUtil's guard, whatever time other tests left in it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7));
    }

    @Test
    public void startActivateMarkTapAndLogoutRemoves() throws Exception {
        EyouSdk.getInstance().onCreateSdk(a);
        assertEquals(View.GONE, button().getVisibility());
        startAndActivate();
        assertEquals(View.VISIBLE, button().getVisibility());
        button().performClick();
        assertTrue(Robo.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web);
        // The bridge's class is reached only by reflection here; setAccessible lets invoke run
        // even if that class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method smsnotify = bridge.getClass().getMethod("smsnotify");
        smsnotify.setAccessible(true);
        smsnotify.invoke(bridge);
        // Runs what the bridge posted to the main thread, so the text change has landed before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.float_text_new), button().getText().toString());
        // Moves the clock on so this second tap is not taken as a repeat of the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        button().performClick();
        assertEquals(a.getString(R.string.float_text), button().getText().toString());
        EyouSdk.getInstance().setAutoLogin(a, false);
        assertNull(button());
    }

    @Test
    public void destroyRemovesAndSettingOffKeepsAway() {
        startAndActivate();
        assertNotNull(button());
        EyouSdk.getInstance().onDestroySdk(a);
        assertNull(button());
        SharedPreferencesUtils.setParam(a, "isShowFloat", "0");
        startAndActivate();
        assertNull(button());
    }
}
