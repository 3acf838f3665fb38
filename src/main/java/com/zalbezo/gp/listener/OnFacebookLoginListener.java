/*
 * Receives the sdkuid and isNew strings on success, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookLoginListener {
    void onSuccessful(String sdkuid, String isNew);

    void onFailed(String msg);
}
