/*
 * Exercises the SDK's account and platform calls against the Robo test server: registration and
 * login failure codes, Google and Facebook login, account binding, data submission and logout,
 * activation flags, IM token requests, startup settings and currency, pay lock and local settings.
 * Rec implements every listener interface and turns each callback into a short string in got. next
 * waits for the first entry and removes it, so tests read results in arrival order. The id field
 * gives each run names it has not used before. Some results show only in logs under tag ZalbeZo or
 * in shared preferences, and logged and Robo.waitFor poll for those.
 */
package com.zalbezo.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalbezo.gp.listener.*;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import standin.PlatformRoutes;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class PlatformCoreTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final EyouSdk sdk = EyouSdk.getInstance();
    final List<String> got = new ArrayList<>();
    final Rec rec = new Rec();
    final String id = "c" + System.nanoTime() % 1000000000;

    /**
     * Each callback is recorded as ok: or fail: with its arguments; onSuccessful records
     * uid/isNew, and the four-flag onSuccess records its flags comma-joined in order.
     */
    class Rec implements OnCallBackListener, OnGoogleLoginListener, OnFacebookLoginListener, OnIMLoadingListener, OnActiveListener {
        public void onSuccess(String s) { got.add("ok:" + s); }
        public void onFaile(String s) { got.add("fail:" + s); }
        public void onSuccessful(String uid, String isNew) { got.add("ok:" + uid + "/" + isNew); }
        public void onFailed(String s) { got.add("fail:" + s); }
        public void onSuccess() { got.add("ok"); }
        public void onSuccess(boolean fb, boolean more, boolean fbOn, boolean five) { got.add(fb + "," + more + "," + fbOn + "," + five); }
    }

    @Before
    public void setUp() {
        Robo.startServer();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    String next() {
        // Fails the test if Robo.waitFor gives up before a callback arrives.
        assertTrue(Robo.waitFor(() -> !got.isEmpty()));
        return got.remove(0);
    }

    String register(String name) {
        sdk.registerByUsername(a, name, "secret1", "", rec);
        // Cutting the three letters of ok: leaves the new uid.
        return next().substring(3);
    }

    boolean logged(String text) {
        // Polls the ZalbeZo log tag for a message containing text.
        return Robo.waitFor(() -> ShadowLog.getLogsForTag("ZalbeZo").stream().anyMatch(l -> l.msg.contains(text)));
    }

    /**
     * After one registration, each bad input comes back with its own code: wrong password 202,
     * unknown name 201, taken name 401, name ab 101, password 123 103, address without @ 105.
     */
    @Test
    public void registerAndLoginWithTheirCodes() {
        String uid = register(id);
        sdk.login(a, id, "secret1", rec);
        assertEquals("ok:" + uid, next());
        sdk.login(a, id, "wrong12", rec);
        assertEquals("fail:202", next());
        sdk.login(a, id + "x", "secret1", rec);
        assertEquals("fail:201", next());
        sdk.registerByUsername(a, id, "secret1", "", rec);
        assertEquals("fail:401", next());
        sdk.registerByUsername(a, "ab", "secret1", "", rec);
        assertEquals("fail:101", next());
        sdk.registerByUsername(a, id + "p", "123", "", rec);
        assertEquals("fail:103", next());
        sdk.registerByEmail(a, id + "n", "no-mail", rec);
        assertEquals("fail:105", next());
        // A valid email registration answers with a numeric uid.
        sdk.registerByEmail(a, id + "m", "me@example.com", rec);
        assertTrue(next().matches("ok:\\d+"));
    }

    @Test
    public void googleLoginKeepsTheAccount() {
        sdk.googleLogin(a, "g" + id, "g@example.com", rec);
        String first = next();
        // isNew is 1 on the first Google login and 0 on the second, with the same uid.
        assertTrue(first.endsWith("/1"));
        sdk.googleLogin(a, "g" + id, "g@example.com", rec);
        assertEquals(first.replace("/1", "/0"), next());
        sdk.googleLogin(a, "", "", rec);
        // Missing ids fail with the server's JSON body passed on as the message.
        assertEquals("fail:{\"Status\":\"0\",\"Code\":\"101\"}", next());
    }

    @Test
    public void facebookLoginBindsTheBusinessIds() {
        sdk.facebookLogin(a, "fb-" + id, rec);
        String first = next();
        assertTrue(first.endsWith("/1"));
        // The first Facebook login also stores a business id in the facebook_info preferences
        // under fb_id_1.
        assertEquals(id + "02", a.getSharedPreferences("facebook_info", 0).getString("fb_id_1", ""));
        sdk.facebookLogin(a, "fb-" + id, rec);
        assertEquals(first.replace("/1", "/0"), next());
        sdk.facebookLogin(a, "not-a-token", rec);
        assertTrue(next().startsWith("fail:{\"Status\":\"0\""));
        // FacebookAppsCallback is driven directly: an error body is passed on unchanged, and a
        // transport error as the exception's toString.
        FacebookAppsCallback apps = new FacebookAppsCallback(ApiClient.getInstance(), a, rec);
        apps.onResponse("{\"error\":{\"code\":190}}", 0);
        assertEquals("fail:{\"error\":{\"code\":190}}", next());
        apps.onError(null, new java.io.IOException("down"), 0);
        assertEquals("fail:java.io.IOException: down", next());
    }

    @Test
    public void bindAccountNamesTheGuest() {
        String uid = register(id);
        // Binding names the guest account: istour turns 0, and the new name and password log into
        // the same uid.
        sdk.bindAccount(a, id + "b", "newpass", uid);
        assertTrue(Robo.waitFor(() -> "0".equals(SharedPreferencesUtils.getParam(a, "istour", ""))));
        sdk.login(a, id + "b", "newpass", rec);
        assertEquals("ok:" + uid, next());
    }

    @Test
    public void submitDataAndLogoutReachTheServer() {
        HashMap<String, String> data = new HashMap<>();
        data.put("Roleid", id);
        // submitData is called with no one logged in; its reply is seen only in the log.
        sdk.submitData(a, data);
        assertTrue(logged("submitData response:{\"Status\":\"1\""));
        // logout is called with a freshly registered uid stored under sdkuid.
        SharedPreferencesUtils.setParam(a, "sdkuid", register(id));
        sdk.logout(a);
        assertTrue(logged("logout response:{\"Status\":\"1\""));
    }

    @Test
    public void activateGivesTheFourFlags() {
        String uid = register(id);
        // isOpenMorePay stays false until an activation answer turns it on.
        assertFalse(sdk.isOpenMorePay(a));
        sdk.activate(a, "1", id, uid, rec);
        assertEquals("true,true,false,false", next());
        assertTrue(sdk.isOpenMorePay(a));
        sdk.activate(a, "1", id, uid, rec);
        // The second activation for the same role flips only the last flag.
        assertEquals("true,true,false,true", next());
    }

    @Test
    public void requestImTokenOnceAtATime() throws Exception {
        // An empty server id is refused with a toast and adds no callback.
        sdk.requestImToken(a, "", id, id, rec);
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        sdk.requestImToken(a, "1", id, id, rec);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A second request two clock seconds after the first still gives only one ok, and no
        // further callback after waiting.
        sdk.requestImToken(a, "1", id, id, rec);
        assertEquals("ok", next());
        // A dialog is left open after the answer.
        assertNotNull(ShadowDialog.getLatestDialog());
        Thread.sleep(500);
        Robo.waitFor(() -> true);
        assertTrue(got.isEmpty());
        // ApiClient called directly with an empty role id fails with code and message joined by
        // ':' and leaves canLogin true.
        ApiClient.getInstance().requestImToken(a, "1", "", id, new ImLoadingCallback(sdk, rec, a));
        assertEquals("fail:101:missing id", next());
        assertTrue(sdk.canLogin);
    }

    @Test
    public void settingsAndCurrencyAtStart() {
        // The default locale is shared by the whole JVM, so it is restored in finally.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            sdk.onCreateSdk(a);
            // Under the Taiwan locale, onCreateSdk loads the config, client id and secret and
            // reports TWD currency.
            assertTrue(Robo.waitFor(() -> sdk.isTwdCurrency(a) && "gameid=88;os=1".equals(sdk.getConfigValue(a))));
            assertEquals("1001", sdk.getClientId(a));
            assertEquals("local-client-secret", sdk.getClientSecret(a));
            // prepare recomputes the currency: the US locale turns it off, and plain English, with
            // no country, turns it back on.
            Locale.setDefault(Locale.US);
            ApiClient.getInstance().prepare(a);
            assertTrue(Robo.waitFor(() -> !sdk.isTwdCurrency(a)));
            Locale.setDefault(Locale.ENGLISH);
            ApiClient.getInstance().prepare(a);
            assertTrue(Robo.waitFor(() -> sdk.isTwdCurrency(a)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void payLockIsStoredForALockedUid() {
        // The server locks pay for uid id only.
        PlatformRoutes.setPayLock(id, true);
        // Another uid gets Islock 0 in the logged reply, and its preference stays 0.
        ApiClient.getInstance().checkPayLock(a, "r", id + "u");
        assertTrue(logged("\"Islock\":\"0\""));
        assertEquals("0", SharedPreferencesUtils.getParam(a, id + "u", "0"));
        ApiClient.getInstance().checkPayLock(a, "r", id);
        // The locked uid is stored as 1 under its own key, and a lock time is stored as well.
        assertTrue(Robo.waitFor(() -> "1".equals(SharedPreferencesUtils.getParam(a, id, "0"))));
        assertNotEquals("", SharedPreferencesUtils.getParam(a, "locktime", ""));
    }

    @Test
    public void autoLoginStoreAndDestroy() {
        // setAutoLogin is stored as a boolean under flag2.
        sdk.setAutoLogin(a, true);
        assertTrue(SharedPreferencesUtils.getParam(a, "flag2", false));
        sdk.setAutoLogin(a, false);
        assertFalse(SharedPreferencesUtils.getParam(a, "flag2", true));
        sdk.openGooglePlay(a, "com.example.game");
        // openGooglePlay opens the market URI for the given package.
        assertEquals("market://details?id=com.example.game", shadowOf(a).getNextStartedActivity().getDataString());
        // canLogin is cleared first, so the checks below show that onDestroySdk drops the instance
        // and a fresh one starts with canLogin true.
        sdk.canLogin = false;
        sdk.onDestroySdk(a);
        assertNotSame(sdk, EyouSdk.getInstance());
        assertTrue(EyouSdk.getInstance().canLogin);
    }
}
