package com.valrovan.sdk.open;

import com.unity3d.player.UnityPlayer;
import com.valrovan.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers to the game. Each goes to the Unity object "OnSdkListener" as a JSON text whose "ret" is
 * 0 on success, e.g. LoginCallback({"ret":0,"msg":"success","uid":"1001","token":"..."}).
 */
public class CallbackHandler {
    private static final String TAG = "CallbackHandler";
    public static final String UNITY_LISTENER = "OnSdkListener";

    public interface OnInitListener {
        void onSuccess();
    }

    public interface OnExitListener {
        void onGameExit();
    }

    /**
     * What pay reports when no payment could start (no order, or an order that cannot be read).
     */
    public interface OnChargeListener {
        void onFailed(int code, String msg);
    }

    public static void onInitSuccess() {
        send("InitCallback", result(0, "init success"));
    }

    /**
     * data is the fusion server's login answer; a "ret" other than 0 is a refused login.
     */
    public static void onLoginResult(JSONObject data) {
        send("LoginCallback", data);
    }

    public static void onLoginFailed(int code, String msg) {
        send("LoginCallback", result(code, msg));
    }

    public static void onLogoutSuccess() {
        send("LogoutCallback", result(0, "logout success"));
    }

    public static void onGameExit() {
        send("ExitCallback", result(0, "exit"));
    }

    public static void onPayFailed(int code, String msg) {
        send("PayCallback", result(code, msg));
    }

    /**
     * A platform's own answer (identify names the platform), sent to the listener object it names.
     */
    public static void compatCallback(String identify, String listener, String method, JSONObject data) {
        LogUtil.i(TAG, identify + " -> " + listener + "." + method);
        UnityPlayer.UnitySendMessage(listener, method, data.toString());
    }

    public static JSONObject result(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void send(String method, JSONObject data) {
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, method, data.toString());
    }
}
