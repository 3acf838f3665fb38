package com.zalbezo.gp.listener;

/**
 * Result of the Google sign-in: the Google account id and its e-mail.
 */
public interface OnGooglePLoginLinistener {
    void onSuccess(String puid, String userName);

    void onCancel();

    void onError(String error);
}
