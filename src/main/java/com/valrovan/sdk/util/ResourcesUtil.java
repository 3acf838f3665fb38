package com.valrovan.sdk.util;

import android.content.res.Resources;

public class ResourcesUtil {
    private static ResourcesUtil sInstance = new ResourcesUtil();

    public static ResourcesUtil get() {
        return sInstance;
    }

    /**
     * The system's resources: their configuration carries the device's locale.
     */
    public Resources getResources() {
        return Resources.getSystem();
    }
}
