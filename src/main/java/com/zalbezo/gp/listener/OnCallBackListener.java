/*
 * Two-way callback: a result string on success, or an error code.
 */
package com.zalbezo.gp.listener;

public interface OnCallBackListener {
    void onSuccess(String s);

    void onFaile(String errorCode);
}
