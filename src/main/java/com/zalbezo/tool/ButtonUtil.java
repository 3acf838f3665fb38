package com.zalbezo.tool;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a second tap within DELAY ms of the last accepted one is fast.
 */
public class ButtonUtil {
    private static final long DELAY = 1000;
    private static long lastClickTime = -DELAY;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        if (lastButtonId == buttonId && timeD >= 0 && timeD < DELAY) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
