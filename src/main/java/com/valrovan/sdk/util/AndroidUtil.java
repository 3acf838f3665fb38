/*
 * Static device helpers: Build fields for model, product and API level, and the active network's
 * type name. Only getNetWorkType reads its Context.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class AndroidUtil {

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceProduct(Context context) {
        return Build.PRODUCT;
    }

    public static int getAndroidApiLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * "WIFI", "MOBILE" etc., or "NONE" without a connection.
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // cm is null when the connectivity service is not available; that case and having no
        // active network both give "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getTypeName() == null) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
