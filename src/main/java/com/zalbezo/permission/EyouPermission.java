package com.zalbezo.permission;

import android.app.Activity;
import android.content.Intent;

import com.zalbezo.gp.listener.OnPermissionListener;

/**
 * Entry of the storage permission flow run by the launch screen. The return from the app-settings
 * screen (request code 300, opened by PermissionHelper.openAppSettings) checks the permissions
 * again.
 */
public class EyouPermission {
    static final int REQUEST_APP_SETTINGS = 300;
    private static PermissionHelper helper;

    /**
     * Shows the start dialog; listener hears the outcome.
     */
    public static void init(Activity activity, OnPermissionListener listener) {
        helper = new PermissionHelper(activity, listener);
    }

    /**
     * Only code 300 matters, and only while the flow is still open (its start dialog up). Held
     * storage permissions end the flow with success; still refused ones lead to the failed dialog
     * again.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_APP_SETTINGS || helper == null) {
            return;
        }
        if (helper.startDialog == null || helper.activity.isFinishing()) {
            return;
        }
        helper.checkPermissions();
    }
}
