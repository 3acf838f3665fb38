/*
 * Sends launch, account and payment events to AppsFlyer through the library's shared instance. The
 * static LanucherInitialize starts the SDK with the dev key read from the activity. Each instance
 * method builds a fresh map of event values and logs one named event. The singleton holds no state
 * of its own, so every instance method behaves the same whichever caller obtains it.
 */
package com.zalbezo.af;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.tool.ZalbeZoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Launch, account and payment tracking through AppsFlyer. The dev key is the application
 * meta-data "AF_DEV_KEY" (empty when absent).
 */
public class LanucherMonitor {
    private static LanucherMonitor instance;

    /**
     * Creates the shared object on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static LanucherMonitor getInstance() {
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    instance = new LanucherMonitor();
                }
            }
        }
        return instance;
    }

    public static void LanucherInitialize(Activity activity) {
        String devKey = ZalbeZoUtil.getDatainfo(activity, "AF_DEV_KEY");
        // A missing key becomes an empty string, so start always receives a non-null dev key.
        AppsFlyerLib.getInstance().start(activity, devKey == null ? "" : devKey);
    }

    public void pushTrack(Activity activity) {
        AppsFlyerLib.getInstance().logEvent(activity, "push_click", new HashMap<String, Object>());
    }

    /**
     * Amount and cpOrderId are stored as given, so af_price carries the caller's string rather
     * than a parsed number.
     */
    public void payPreTrack(Activity activity, String amount, String cpOrderId) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_price", amount);
        values.put("af_order_id", cpOrderId);
        AppsFlyerLib.getInstance().logEvent(activity, "af_initiated_checkout", values);
    }

    /**
     * The uid becomes af_customer_user_id and type the login method.
     */
    public void loginTrack(Activity activity, String uid, String type) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_customer_user_id", uid);
        values.put("af_login_method", type);
        AppsFlyerLib.getInstance().logEvent(activity, "af_login", values);
    }

    /**
     * Same value shape as loginTrack, but the type is sent under af_registration_method.
     */
    public void registrationTrack(Activity activity, String uid, String type) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_customer_user_id", uid);
        values.put("af_registration_method", type);
        AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", values);
    }

    public void fastTrack(Activity activity) {
        AppsFlyerLib.getInstance().logEvent(activity, "fast_registration", new HashMap<String, Object>());
    }
}
