/*
 * Robolectric tests of the in-game chat. Requesting an IM token opens a dialog whose WebView loads
 * the chat page with an encrypted secret in its query. The page's file chooser is answered through
 * the SDK's onActivityResult. The chat closes either through the page's JS bridge or when the back
 * key is released.
 */
package app.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.myzx.en.R;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class ImChatDialogTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void requestImTokenOpensTheChatWithTheSecret() throws Exception {
        Robo.startServer();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        final List<String> heard = new ArrayList<>();
        EyouSdk.getInstance().requestImToken(activity, "7", "chat7b-role", "chat7b-uid", new OnIMLoadingListener() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onFaile(String msg) {
                heard.add(msg);
            }
        });
        // The dialog opens only after the asynchronous token request has been answered, so the
        // test waits for it.
        assertTrue(Robo.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web)).getLastLoadedUrl();
        String prefix = "https://imserver.vendor.example/player/dist/index.html?secret=";
        assertTrue(url.startsWith(prefix));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("zalbezoImChat128".getBytes(), "AES"),
                new IvParameterSpec("zalbezoImChatIv0".getBytes()));
        // The secret is URL-decoded, then Base64-decoded, then decrypted with AES/CBC using the
        // key and IV above, and the result must parse as JSON.
        byte[] plain = aes.doFinal(Base64.getDecoder().decode(URLDecoder.decode(url.substring(prefix.length()), "UTF-8")));
        JSONObject secret = new JSONObject(new String(plain, "UTF-8"));
        assertEquals("chat7b-role", secret.getString("roleid"));
        assertEquals("chat7b-uid", secret.getString("uid"));
        // The token is checked only for Base64-decoding to non-empty text, not for any particular
        // value.
        assertFalse(new String(Base64.getDecoder().decode(secret.getString("token"))).isEmpty());
        // onSuccess must have fired exactly once, and onFaile must never have fired.
        assertEquals("[ok]", heard.toString());
    }

    @Test
    public void pickedImageReachesThePageAndCancelAnswersNull() {
        ImChatDialog chat = new ImChatDialog(activity, "7", "r", "u", "t", "");
        WebChromeClient chrome = shadowOf(chat.webView).getWebChromeClient();
        List<Object> got = new ArrayList<>();
        chrome.onShowFileChooser(chat.webView, got::add, null);
        // The chooser starts an activity for result with request code 2, which is the code later
        // passed to onActivityResult.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        EyouSdk.getInstance().onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().setData(uri));
        chrome.onShowFileChooser(chat.webView, got::add, null);
        EyouSdk.getInstance().onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
        // The first chooser received the picked uri as a one-element array, and the second
        // received null for the cancel.
        assertArrayEquals(new Uri[]{uri}, (Uri[]) got.get(0));
        assertNull(got.get(1));
        // a pick that gives no image answers null, once
        chrome.onShowFileChooser(chat.webView, got::add, null);
        // An OK result without data answers the waiting chooser with null. The cancel that follows
        // finds no chooser waiting, so nothing more is added.
        EyouSdk.getInstance().onActivityResult(activity, 2, Activity.RESULT_OK, new Intent());
        assertEquals(3, got.size());
        EyouSdk.getInstance().onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    @Test
    public void closeImDestroysTheWebViewAndAKeyReleaseCloses() {
        ImChatDialog chat = new ImChatDialog(activity, "7", "r", "u", "t", "");
        ((ImChatDialog.JsBridge) shadowOf(chat.webView).getJavascriptInterface("android")).closeIM();
        // closeIM's work runs through the main looper, so the test idles the looper before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(chat.webView).wasDestroyCalled());
        assertFalse(chat.dialog.isShowing());

        ImChatDialog other = new ImChatDialog(activity, "7", "r", "u", "t", "");
        // A back key press alone leaves the dialog open. The dialog closes on the key release,
        // which first loads setNotifyState('true') into the page.
        other.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.dialog.isShowing());
        other.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:setNotifyState('true')", shadowOf(other.webView).getLastLoadedUrl());
        assertFalse(other.dialog.isShowing());
    }
}
