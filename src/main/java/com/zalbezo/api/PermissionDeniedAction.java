package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Denied result of EyouSdk.requestPermissions. Refused for good ("don't ask again"): the dialog
 * leading to the settings; refused this time only: the listener, if any, hears failure.
 */
class PermissionDeniedAction implements Action<List<String>> {
    final EyouSdk sdk;
    final OnPermissionListener listener;
    final Activity activity;

    PermissionDeniedAction(EyouSdk sdk, OnPermissionListener listener, Activity activity) {
        this.sdk = sdk;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAction(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
            sdk.showPermissionDialog(activity, permissions, listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }
}
