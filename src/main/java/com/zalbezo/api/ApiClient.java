/*
 * Builds each request to the platform server and posts it. form() gives a new map holding
 * Client_id and Client_secret. Each method adds its own fields to that map. url() joins
 * AppConfig's base URL, which load always ends with "/", to the call's path. EyouHttpUtil.post
 * sends the result together with the callback that reads the answer. Only init writes the shared
 * activity field, which SdkInitCallback later reads to reach AppConfig and preferences. Where
 * android_id is added, a null from the system is sent as the text "null", because of the + ""
 * concatenation.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnCreateOrderListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnImTokenListener;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The platform server's calls. Each one posts the client id and secret with its fields to
 * AppConfig's base URL plus the call's path; the named callback reads the answer.
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * Stays null until init runs; it is package-visible so that SdkInitCallback can read it when
     * the init answer arrives.
     */
    Activity activity;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * A fresh map on every call, so fields put in for one request never carry over into another.
     */
    private HashMap<String, String> form(Context context) {
        return AppConfig.getInstance(context).clientForm();
    }

    /**
     * Because load appends a missing "/", a base of "host/app" and the path "api/user/login" join
     * as "host/app/api/user/login" with a single slash.
     */
    private String url(Context context, String path) {
        return AppConfig.getInstance(context).getBaseUrl() + path;
    }

    /**
     * Reports the start of the game to the server; SdkInitCallback keeps the settings it answers.
     */
    public void init(Activity mActivity, SdkInitCallback callback) {
        // Must be set before posting, because the answer's callback reads this field and skips
        // storing anything while it is null.
        activity = mActivity;
        HashMap<String, String> map = form(mActivity);
        map.put("Gameid", AppConfig.getInstance(mActivity).gameId);
        map.put("android_id", getAndroidId(mActivity) + "");
        map.put("os", "1");
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).initPath), map, callback);
    }

    /**
     * Asks which currency this player pays in; CurrencyTypeCallback stores it.
     */
    public void prepare(Activity mActivity) {
        HashMap<String, String> map = form(mActivity);
        // The device locale's region code, for example "US" for en_US; it is an empty string when
        // the locale has no country.
        map.put("Country", Locale.getDefault().getCountry());
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).currencyPath), map, new CurrencyTypeCallback(this, mActivity));
    }

    public void login(Activity mActivity, String name, String password, OnCallBackListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Username", name);
        map.put("Password", password);
        map.put("android_id", getAndroidId(mActivity) + "");
        // LoginCallback also handles both register calls, which answer in the same shape.
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).loginPath), map, new LoginCallback(this, listener));
    }

    /**
     * Registers a name with a password; the answer has the login's shape (Status, Code, Uid).
     */
    public void registerByUsername(Activity mActivity, String name, String password, String email, OnCallBackListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Username", name);
        map.put("Password", password);
        // A null email is put in as an empty field rather than as null.
        map.put("Email", email == null ? "" : email);
        map.put("android_id", getAndroidId(mActivity) + "");
        // Same path and callback as registerByEmail; the only difference in the form is that
        // Password is present.
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).registerPath), map, new LoginCallback(this, listener));
    }

    /**
     * Registers a name with an email only; the server makes the password and mails it.
     */
    public void registerByEmail(Activity mActivity, String name, String email, OnCallBackListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Username", name);
        map.put("Email", email == null ? "" : email);
        map.put("android_id", getAndroidId(mActivity) + "");
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).registerPath), map, new LoginCallback(this, listener));
    }

    public void googleLogin(Activity mActivity, String accid, String email, OnGoogleLoginListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Accid", accid);
        map.put("Email", email == null ? "" : email);
        map.put("android_id", getAndroidId(mActivity) + "");
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).googleLoginPath), map, new GoogleLoginCallback(this, listener));
    }

    /**
     * Asks the Graph API for the player's ids in the business' apps; FacebookAppsCallback then
     * binds them on the platform server.
     */
    public void facebookLogin(Activity mActivity, String accessToken, OnFacebookLoginListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("access_token", accessToken);
        // This posts to graphPath on the platform's base URL, not to Facebook directly. The
        // callback is given the activity so that it can carry on with the bind.
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).graphPath), map, new FacebookAppsCallback(this, mActivity, listener));
    }

    public void requestImToken(Activity mActivity, String serverid, String roleid, String sdkuid, OnImTokenListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Gameid", AppConfig.getInstance(mActivity).gameId);
        map.put("Serverid", serverid);
        map.put("Roleid", roleid);
        map.put("Uid", sdkuid);
        // The three ids are passed to the callback so that it can hand them back together with the
        // token.
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).imTokenPath), map, new IMTokenCallback(this, listener, serverid, roleid, sdkuid));
    }

    public void activate(Activity mActivity, String serverid, String roleid, String sdkuid, String token, String afId, OnActiveListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Gameid", AppConfig.getInstance(mActivity).gameId);
        map.put("Serverid", serverid);
        map.put("Roleid", roleid);
        map.put("Uid", sdkuid);
        // The token may be empty; ActivateCallback records "tokenf" only when the token is
        // non-empty.
        map.put("Token", token);
        map.put("Af_id", afId);
        map.put("android_id", getAndroidId(mActivity) + "");
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).activatePath), map, new ActivateCallback(mActivity, token, listener));
    }

    public void checkPayLock(Activity mActivity, String roleid, String sdkuid) {
        HashMap<String, String> map = form(mActivity);
        map.put("Roleid", roleid);
        map.put("Uid", sdkuid);
        // The uid is passed to the callback as well, so that the answer can be tied to this
        // account.
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).payLockPath), map, new CheckPayCallback(this, mActivity, sdkuid));
    }

    public void createOrder(Activity mActivity, String uid, String serverid, String roleid, String roleName, String roleLevel, String amount, String product, String sku, String gameId, String ctext, OnCreateOrderListener listener) {
        HashMap<String, String> map = form(mActivity);
        map.put("Uid", uid);
        // Unlike init, requestImToken and activate, this uses the caller's gameId argument rather
        // than AppConfig.gameId.
        map.put("Gameid", gameId);
        map.put("Serverid", serverid);
        map.put("Roleid", roleid);
        map.put("Rolename", roleName);
        map.put("Rolelevel", roleLevel);
        map.put("Amount", amount);
        map.put("Product", product);
        map.put("Sku", sku);
        map.put("Ctext", ctext);
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).createOrderPath), map, new GooglePayCallback(this, listener));
    }

    /**
     * Ends the stored account's session on the server.
     */
    public void logout(Activity mActivity) {
        HashMap<String, String> map = form(mActivity);
        // Reads the stored "sdkuid" and sends an empty Uid when none has been stored.
        map.put("Uid", SharedPreferencesUtils.getParam(mActivity, "sdkuid", ""));
        map.put("android_id", getAndroidId(mActivity) + "");
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).logoutPath), map, new PlainCallback("logout"));
    }

    /**
     * Gives the (guest) account sdkuid a name and password.
     */
    public void bindAccount(Activity mActivity, String name, String password, String sdkuid) {
        HashMap<String, String> map = form(mActivity);
        map.put("Username", name);
        map.put("Password", password);
        map.put("Uid", sdkuid);
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).bindAccountPath), map, new BindAccountCallback(mActivity));
    }

    /**
     * Reports the game's role data (the map's keys as the game gives them).
     */
    public void submitData(Activity mActivity, HashMap<String, String> data) {
        // The game's data goes in first and the client form and Gameid after it, so a game key
        // named Client_id, Client_secret or Gameid is overwritten by the config values. A null map
        // sends only those three fields.
        HashMap<String, String> map = new HashMap<String, String>();
        if (data != null) {
            map.putAll(data);
        }
        map.putAll(form(mActivity));
        map.put("Gameid", AppConfig.getInstance(mActivity).gameId);
        EyouHttpUtil.post(url(mActivity, AppConfig.getInstance(mActivity).submitDataPath), map, new PlainCallback("submitData"));
    }

    /**
     * May return null on some devices; callers turn that into "null" by concatenation.
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
