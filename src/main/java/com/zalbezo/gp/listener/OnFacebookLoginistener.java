package com.zalbezo.gp.listener;

/**
 * Result of the Facebook SDK sign-in.
 */
public interface OnFacebookLoginistener {
    void onSuccess();

    void onCancel();

    void onError(String error);
}
