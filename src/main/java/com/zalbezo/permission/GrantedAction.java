/*
 * Runs when the storage permission request succeeds. It logs the granted list and hands off to
 * onPermissionGranted, which notifies the listener, closes the start dialog and clears the failure
 * flag.
 */
package com.zalbezo.permission;

import com.zalbezo.tool.LogUtil;
import com.yanzhenjie.permission.Action;

import java.util.List;

class GrantedAction implements Action<List<String>> {
    final PermissionHelper owner;

    GrantedAction(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(List<String> permissions) {
        LogUtil.d("onGranted" + permissions);
        owner.onPermissionGranted();
    }
}
