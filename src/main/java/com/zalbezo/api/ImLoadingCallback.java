package com.zalbezo.api;

import android.app.Activity;

import app.chat.ImChatDialog;

import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnImTokenListener;

/**
 * A received IM token opens the chat for those ids. Either way EyouSdk.canLogin opens again, so
 * the next requestImToken goes through, and the caller's listener hears the result.
 */
class ImLoadingCallback implements OnImTokenListener {
    final EyouSdk sdk;
    final OnIMLoadingListener listener;
    final Activity activity;

    ImLoadingCallback(EyouSdk sdk, OnIMLoadingListener listener, Activity activity) {
        this.sdk = sdk;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onTokenReceived(String serverId, String roleId, String sdkUid, String token) {
        sdk.canLogin = true;
        ImChatDialog.start(activity, serverId, roleId, sdkUid, token, "");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onFaile(String msg) {
        sdk.canLogin = true;
        if (listener != null) {
            listener.onFaile(msg);
        }
    }
}
