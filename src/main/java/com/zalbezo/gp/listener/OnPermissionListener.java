package com.zalbezo.gp.listener;

/**
 * Result of a permission flow: onSuccess when the permissions are held, onFail when the user
 * refused them.
 */
public interface OnPermissionListener {
    void onSuccess();

    void onFail();
}
