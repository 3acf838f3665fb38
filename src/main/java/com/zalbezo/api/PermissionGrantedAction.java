/*
 * EyouSdk hands this to the permission library as its granted action. The list of granted
 * permissions is not read, and a null listener simply drops the result.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * Granted result of EyouSdk.requestPermissions: the listener, if any, hears success.
 */
class PermissionGrantedAction implements Action<List<String>> {
    final EyouSdk sdk;
    final OnPermissionListener listener;

    PermissionGrantedAction(EyouSdk sdk, OnPermissionListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onAction(List<String> permissions) {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
