/*
 * Three-way result callback: success, cancel, or an error text.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookShareListener {
    void onSuccess();

    void onCancel();

    void onError(String error);
}
