package com.zalbezo.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Small helpers of the platform SDK: meta-data, the store page and the stored switches.
 */
public class ZalbeZoUtil {
    private static ZalbeZoUtil instance;

    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The application meta-data of that name as text, or null when absent.
     */
    public static String getDatainfo(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the package's page in the Play store app, or on the web when there is no store app.
     */
    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(web);
        }
    }

    /**
     * The auto-login switch: "flag2", as the login dialog's callbacks write it.
     */
    public void setAutoLoginStatus(Context context, boolean status) {
        SharedPreferencesUtils.setParam(context, "flag2", status);
    }

    /**
     * "localc" as CurrencyTypeCallback stored it: "1" is TWD ("0" other, "2" HKD).
     */
    public boolean isTWDCurrency(Context context) {
        return "1".equals(SharedPreferencesUtils.getParam(context, "localc", "0"));
    }

    /**
     * Whether the last activation opened more payment channels ("ismorepay").
     */
    public boolean isOpenMorePay(Context context) {
        return "1".equals(SharedPreferencesUtils.getParam(context, "ismorepay", "0"));
    }

    public void clean() {
        instance = null;
    }
}
