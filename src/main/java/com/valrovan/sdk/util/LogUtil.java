package com.valrovan.sdk.util;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Lines about http traffic (what is posted and where).
     */
    public static class Network {
        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }
    }
}
