package com.zalbezo.tool;

import android.util.Log;

/**
 * Logs of the platform SDK, under one tag.
 */
public class LogUtil {
    public static final String TAG = "ZalbeZo";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
