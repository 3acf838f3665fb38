/*
 * Runs the login dialog end to end against the server started in setUp, on a fresh activity per
 * test with a unique ANDROID_ID. Views are found by resource name through MResource, and every
 * click comes after moving the clock 2 s. Results are read from the latest toast, the stored
 * preferences (sdkuid, loginType, Tour_flag) and the Unity and AppsFlyer lines in ShadowLog.
 * Successful logins are counted as Unity LoginCallback lines with "ret":0, so loggedIn(n) waits
 * for the n-th within one test.
 */
package com.zalbezo.gp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.valrovan.game.SdkHelper;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.pushlib.R;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private Activity activity;
    private SdkHelper sdk;

    @Before
    public void setUp() {
        Robo.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new ANDROID_ID each time, from nanoTime, so the device's guest name differs from that
        // of other tests.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        sdk = new SdkHelper();
        sdk.init(activity);
    }

    /** Opens the login dialog (synchronously: an auto login has started when it returns). */
    private Dialog login() {
        sdk.login(activity);
        // LoginDialog.dialog is a static field read right after login, taken as the dialog this
        // call opened.
        return LoginDialog.dialog;
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(MResource.getIdByName(activity, "id", id));
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private void click(Dialog dialog, String id) {
        // Each click comes 2 s after the last on the shadow clock, so clicks in a row are not
        // dropped as repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view(dialog, id).performClick();
    }

    private boolean toast(String name) {
        String text = activity.getString(MResource.getIdByName(activity, "string", name));
        // Only the latest toast is compared, so a matching toast that another has already replaced
        // counts as missing.
        return Robo.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int logins() {
        int n = 0;
        for (String message : Robo.unity()) {
            // Counts Unity lines holding both LoginCallback and "ret":0; the count covers every
            // login so far in the test, so it only grows.
            n += message.contains("LoginCallback") && message.contains("\"ret\":0") ? 1 : 0;
        }
        return n;
    }

    /** Waits for the n-th login to reach Unity with the stored uid; returns that uid. */
    private String loggedIn(int n) {
        assertTrue(Robo.waitFor(() -> logins() >= n));
        String uid = SharedPreferencesUtils.getParam(activity, "sdkuid", "");
        // The stored uid must also appear in a Unity message as "uid":"<uid>"; for uid 42 the text
        // sought is "uid":"42".
        assertNotNull(Robo.unityHeard("\"uid\":\"" + uid + "\""));
        return uid;
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startLoadsSettingsAndHandlesPushLaunch() {
        assertEquals(activity.getString(R.string.zalbezo_id), EyouSdk.getInstance().getClientId(activity));
        assertTrue(logged("AppsFlyer", "start"));
        Activity store = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("eTag", "t").putExtra("ePackage", "com.other.game")).setup().get();
        EyouSdk.getInstance().onCreateSdk(store);
        assertTrue(store.isFinishing());
        // A launch with eTag and ePackage finishes the activity and starts one whose data names
        // the other game's package.
        assertTrue(shadowOf(store).getNextStartedActivity().getDataString().contains("com.other.game"));
        Activity tracked = Robolectric.buildActivity(Activity.class, new Intent().putExtra("eTag", "t")).setup().get();
        EyouSdk.getInstance().onCreateSdk(tracked);
        // With eTag alone the activity stays open and a push_click event is logged.
        assertFalse(tracked.isFinishing());
        assertTrue(logged("AppsFlyer", "push_click"));
    }

    @Test
    public void registerThenLogInAndLoginErrors() {
        click(login(), "btn_to_register");
        Dialog register = ShadowDialog.getLatestDialog();
        // back closes the registration and shows the login dialog again
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(register.isShowing());
        assertTrue(LoginDialog.dialog.isShowing());
        click(LoginDialog.dialog, "btn_to_register");
        register = ShadowDialog.getLatestDialog();
        click(register, "btn_regist");
        assertTrue(toast("content_can_not_be_empty"));
        // "reg" plus up to nine digits from nanoTime, so runs against the same server do not
        // collide with names already registered.
        String name = "reg" + System.nanoTime() % 1000000000L;
        type(register, "edt_reg_username", name);
        type(register, "edt_reg_psw", "secret1");
        click(register, "btn_regist");
        String uid = loggedIn(1);
        click(login(), "btn_to_register");
        register = ShadowDialog.getLatestDialog();
        type(register, "edt_reg_username", name);
        type(register, "edt_reg_psw", "secret2");
        // The same name again, even with another password, must be refused as taken.
        click(register, "btn_regist");
        assertTrue(toast("username_already_exists"));
        Dialog login = login();
        // Nothing is typed: the dialog must still hold the registered account, since the test
        // expects the same uid as after registration.
        click(login, "btn_login");
        assertEquals(uid, loggedIn(2));
        login = login();
        type(login, "edt_login_psw", "wrong99");
        click(login, "btn_login");
        assertTrue(toast("password_is_error"));
        // A wrong name and a wrong password together give the not-registered toast, not the
        // password one.
        type(login, "edt_login_username", name + "x");
        click(login, "btn_login");
        assertTrue(toast("the_user_name_is_not_registered"));
    }

    @Test
    public void fastRegisterLogsTheGeneratedAccountIn() {
        click(login(), "btn_to_register");
        // Fast registration needs no typing: the generated account is confirmed and logged in, and
        // a fast_registration event is logged.
        click(ShadowDialog.getLatestDialog(), "btn_registfast");
        click(ShadowDialog.getLatestDialog(), "btn_fast_confirm");
        loggedIn(1);
        assertTrue(logged("AppsFlyer", "fast_registration"));
    }

    @Test
    public void guestRegistersFirstThenLogsIn() {
        click(login(), "btn_tour");
        String uid = loggedIn(1);
        // The first guest tap registers, leaving Tour_flag false; the second logs the same uid in
        // and sets it.
        assertFalse(SharedPreferencesUtils.getParam(activity, "Tour_flag", false));
        click(login(), "btn_tour");
        assertEquals(uid, loggedIn(2));
        assertTrue(SharedPreferencesUtils.getParam(activity, "Tour_flag", false));
        // reinstalled: the device's guest name is taken (401), so it logs in
        activity.getSharedPreferences("share_date", 0).edit().clear().commit();
        click(login(), "btn_tour");
        assertEquals(uid, loggedIn(3));
        // a guest name the server refuses (101): the login listener hears it
        activity.getSharedPreferences("share_date", 0).edit().clear().commit();
        // tourname is the stored guest name; "t!" must make the server answer 101.
        SharedPreferencesUtils.setParam(activity, "tourname", "t!");
        List<String> failed = new ArrayList<>();
        // Opening the dialog through EyouSdk.login attaches this listener, and the click goes to
        // the dialog that call opened.
        EyouSdk.getInstance().login(activity, new OnLoginListener() {
            public void onLoginSuccessful(String s) { }
            public void onLoginFailed(String msg) { failed.add(msg); }
        });
        click(LoginDialog.dialog, "btn_tour");
        assertTrue(Robo.waitFor(() -> failed.contains("101")));
    }

    @Test
    public void googleSignIn() {
        Dialog login = login();
        click(login, "btn_google");
        // A result without an account name must give the link_error toast.
        sdk.onActivityResult(9001, Activity.RESULT_OK, new Intent());
        assertTrue(toast("link_error"));
        click(login, "btn_google");
        // The second tap starts its activity with request code 9001, which the result below
        // answers.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        sdk.onActivityResult(9001, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "p" + System.nanoTime() + "@gmail.com"));
        loggedIn(1);
        assertEquals("google", SharedPreferencesUtils.getParam(activity, "loginType", ""));
    }

    @Test
    public void facebookSignIn() {
        click(login(), "btn_facebook");
        // The request code is read from the started activity rather than fixed, and the user id is
        // made unique by nanoTime.
        int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        sdk.onActivityResult(code, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_USER_ID, "u" + System.nanoTime()));
        loggedIn(1);
        assertEquals("facebook", SharedPreferencesUtils.getParam(activity, "loginType", ""));
    }

    @Test
    public void autoLoginOnNextStartUntilLogout() {
        click(login(), "btn_tour");
        loggedIn(1);
        Dialog login = login();
        ((CheckBox) view(login, "chk_auto_login")).setChecked(true);
        click(login, "btn_login");
        loggedIn(2);
        assertEquals(View.VISIBLE, view(login(), "progress_wheel").getVisibility());
        loggedIn(3);
        // Logout must reach Unity as LogoutCallback and stop the next dialog from logging in by
        // itself, so the wheel stays hidden.
        sdk.logout(activity);
        assertNotNull(Robo.unityHeard("LogoutCallback"));
        assertEquals(View.GONE, view(login(), "progress_wheel").getVisibility());
    }
}
