/*
 * Wraps the caller's listener. Both outcomes are first written to the debug log and then forwarded
 * unchanged, so with a null listener the result is still logged.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.LogUtil;

/**
 * Hands EyouSdk.registerByUsername's result on to the caller's listener.
 */
class RegisterCallback implements OnCallBackListener {
    final EyouSdk sdk;
    final OnCallBackListener listener;

    RegisterCallback(EyouSdk sdk, OnCallBackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String sdkuid) {
        LogUtil.d("register success:" + sdkuid);
        if (listener != null) {
            listener.onSuccess(sdkuid);
        }
    }

    @Override
    public void onFaile(String errorCode) {
        LogUtil.d("register error:" + errorCode);
        if (listener != null) {
            listener.onFaile(errorCode);
        }
    }
}
