/*
 * Base class for each third-party platform adapter: subclasses implement init, login, logout,
 * exit, role reporting, payment and the forwarded Activity lifecycle calls. Shared helpers sit
 * here. After its own login, a subclass passes the uid to doFusionSdkLogin. That method builds a
 * LoginRequest from getLoginParam, posts it through OkHttpUtil on a new thread and hands the
 * answer to CallbackHandler on the main thread. urldecode lets subclasses read url-encoded values
 * with a fallback.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.oknet.OkHttpUtil;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One third-party platform under the fusion SDK. The platform does its own login, then hands the
 * uid to doFusionSdkLogin.
 */
public abstract class ThridPartyPlatform {
    private static final String TAG = "ThridPartyPlatform";

    public abstract void init(Activity activity, Properties props, CallbackHandler.OnInitListener onInitListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);

    public abstract void setRoleData(Context activity, GameRoleBean gameRole);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * doFusionSdkLogin passes the uid as the only argument; the returned JSON becomes the "data"
     * field of the login form.
     */
    protected abstract JSONObject getLoginParam(String... arg) throws JSONException;

    /**
     * jsonObject is the fusion server's order: order_id, order_name, cp_goodName, gold, config.ext.
     */
    public abstract void parseOrderAndPay(Context context, JsonObject jsonObject, CallbackHandler.OnChargeListener onChargeListener);

    public abstract Object invokeMethod(Activity activity, String methodName, String args);

    /**
     * Posts the platform's login params to the fusion server on a worker thread; its answer (or
     * the failure) reaches Unity from the main thread.
     */
    protected void doFusionSdkLogin(final Activity activity, String uid) {
        // The request is built on the calling thread, before any thread starts, so a JSONException
        // from getLoginParam is reported right away as code -101 and nothing is posted.
        final LoginRequest request;
        try {
            request = new LoginRequest(getLoginParam(uid));
        } catch (JSONException e) {
            CallbackHandler.onLoginFailed(-101, e.getMessage());
            return;
        }
        // The handler is bound to the main looper here so the worker thread can post the Unity
        // callback back onto the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // doPost gives the server's text, which is parsed as JSON; each of the three
                    // caught failures is turned into a {"ret":code,"msg":...} object instead, so
                    // LoginCallback receives a JSON object in those cases too.
                    answer = new JSONObject(OkHttpUtil.getInstance(activity).doPost(request));
                } catch (HttpAccessException e) {
                    answer = CallbackHandler.result(e.getCode(), e.getMessage());
                } catch (ParseJsonException e) {
                    answer = CallbackHandler.result(e.getCode(), e.getMessage());
                } catch (JSONException e) {
                    // The server answered but its text is not JSON: reported as -101 with
                    // HTTP_JSON_ERROR.
                    answer = CallbackHandler.result(-101, Constant.Message.HTTP_JSON_ERROR);
                }
                // The result is copied into a final local so the inner Runnable can capture it.
                final JSONObject result = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "fusion login: " + result);
                        CallbackHandler.onLoginResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes a url-encoded text; an empty or undecodable one gives defaultValue.
     */
    protected String urldecode(String str, String defaultValue) {
        if (str == null || "".equals(str)) {
            return defaultValue;
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
