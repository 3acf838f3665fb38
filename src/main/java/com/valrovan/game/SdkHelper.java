/*
 * Forwards MainActivity's calls to the one EyouSdkPlatform held in mPlatform. init, login, logout,
 * escape and valroVanInvokeMethod post their work with runOnUiThread, while setRoleInfo and the
 * lifecycle methods call the platform directly on the caller's thread. pay fetches an order on a
 * new thread and handles the answer on the main looper. init fills FusionSdkContext from the
 * settings file before calling the platform's init, and platform outcomes go back through
 * CallbackHandler's static methods.
 */
package com.valrovan.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.OrderRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.oknet.OkHttpUtil;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.EyouSdkPlatform;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Joins MainActivity to the platform. Unity calls arrive on its own thread, so each is run on the
 * UI thread; answers reach Unity through CallbackHandler.
 */
public class SdkHelper {
    private static final String TAG = "SdkHelper";
    /**
     * Created with the helper; the calls below all go to this one instance.
     */
    private ThridPartyPlatform mPlatform = new EyouSdkPlatform();

    public void onCreate(Activity activity) {
        mPlatform.onCreate(activity);
    }

    /**
     * Loads assets/fusion.properties into FusionSdkContext and hands it to the platform's init.
     */
    public void init(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Properties props = new Properties();
                try {
                    InputStream in = activity.getAssets().open(FusionSdkContext.SETTINGS_FILE);
                    props.load(in);
                    in.close();
                } catch (IOException e) {
                    // A missing or unreadable file is only logged, and the empty Properties still
                    // go to FusionSdkContext and to the platform.
                    LogUtil.i(TAG, "no fusion settings: " + e.getMessage());
                }
                FusionSdkContext.init(props);
                mPlatform.init(activity, props, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        CallbackHandler.onInitSuccess();
                    }
                });
            }
        });
    }

    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlatform.login(activity);
            }
        });
    }

    public void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlatform.logout(activity);
            }
        });
    }

    public void setRoleInfo(Activity activity, String balance, String channel, String level, String mountName,
                            String guildName, String roleId, String roleName, String serverId, String sex,
                            String sword, String type, String vip, String timeStamp, String serverName,
                            String extension) {
        // Runs on the caller's thread, unlike the calls around it, and the values go to
        // GameRoleBean in the order received.
        mPlatform.setRoleData(activity, new GameRoleBean(balance, channel, level, mountName, guildName, roleId,
                roleName, serverId, sex, sword, type, vip, timeStamp, serverName, extension));
    }

    /**
     * Asks the fusion server for an order on a worker thread, then hands it to the platform's
     * payment on the main thread. A refused or unreadable order reaches Unity as PayCallback.
     */
    public void pay(final Activity activity, String orderId, String goodsName, long amount, String serverId,
                    String roleName, String roleLevel, boolean isFixed, String extension) {
        final OrderRequest request = new OrderRequest(orderId, goodsName, amount, serverId, roleName, roleLevel,
                isFixed, extension);
        final CallbackHandler.OnChargeListener onChargeListener = new CallbackHandler.OnChargeListener() {
            @Override
            public void onFailed(int code, String msg) {
                CallbackHandler.onPayFailed(code, msg);
            }
        };
        // Bound to the main looper so the order answer is handled on the main thread whichever
        // thread called pay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;
                // 0 marks a successful request; either exception replaces data with its message
                // and sets its own code.
                int code = 0;
                try {
                    data = OkHttpUtil.getInstance(activity).doPost(request);
                } catch (HttpAccessException e) {
                    data = e.getMessage();
                    code = e.getCode();
                } catch (ParseJsonException e) {
                    data = e.getMessage();
                    code = e.getCode();
                }
                final String result = data;
                final int error = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != 0) {
                            // A transport or parse error goes straight to onFailed with the
                            // exception's code and message.
                            onChargeListener.onFailed(error, result);
                            return;
                        }
                        LogUtil.i(TAG, "fusion order: " + result);
                        try {
                            JsonObject order = JsonParser.parseString(result).getAsJsonObject();
                            // A ret other than 0 is the server's refusal; for example, ret 3 with
                            // msg "x" becomes onPayFailed(3, "x").
                            if (order.get("ret").getAsInt() != 0) {
                                onChargeListener.onFailed(order.get("ret").getAsInt(), order.get("msg").getAsString());
                                return;
                            }
                            mPlatform.parseOrderAndPay(activity, order, onChargeListener);
                        } catch (RuntimeException e) {
                            onChargeListener.onFailed(-101, "pay failed: " + e + ", " + result);
                        }
                    }
                });
            }
        }).start();
    }

    public void escape(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlatform.exit(activity, new CallbackHandler.OnExitListener() {
                    @Override
                    public void onGameExit() {
                        CallbackHandler.onGameExit();
                    }
                });
            }
        });
    }

    /**
     * An exception from the platform is only logged.
     */
    public void valroVanInvokeMethod(final Activity activity, final String methodName, final String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The catch sits inside the posted runnable, so it covers the platform call itself
                // on the UI thread.
                try {
                    mPlatform.invokeMethod(activity, methodName, params);
                } catch (RuntimeException e) {
                    LogUtil.i(TAG, "invokeMethod " + methodName + " failed: " + e);
                }
            }
        });
    }

    /**
     * Handed to the platform as invokeMethod "verifiMobile"; a platform without that method does
     * nothing.
     */
    public void valroVanVerifiMobile(Activity activity) {
        // Goes through valroVanInvokeMethod, so it too runs on the UI thread, with empty params.
        valroVanInvokeMethod(activity, "verifiMobile", "");
    }

    /**
     * This and the lifecycle and intent methods below forward straight to the platform on the
     * caller's thread.
     */
    public void onResume(Activity activity) {
        mPlatform.onResume(activity);
    }

    public void onPause(Activity activity) {
        mPlatform.onPause(activity);
    }

    public void onStart(Activity activity) {
        mPlatform.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mPlatform.onRestart(activity);
    }

    public void onStop(Activity activity) {
        mPlatform.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mPlatform.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        mPlatform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlatform.onActivityResult(requestCode, resultCode, data);
    }
}
