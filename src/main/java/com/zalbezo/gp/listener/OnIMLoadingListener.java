package com.zalbezo.gp.listener;

/**
 * Result of EyouSdk.requestImToken: the chat opened, or why it did not.
 */
public interface OnIMLoadingListener {
    void onSuccess();

    void onFaile(String msg);
}
