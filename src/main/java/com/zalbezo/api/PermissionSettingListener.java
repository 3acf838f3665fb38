package com.zalbezo.api;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Positive button of EyouSdk's permission dialog: closes it and opens the app's settings screen.
 * The activity's onActivityResult gets code 300 on the way back.
 */
class PermissionSettingListener implements View.OnClickListener {
    private static final int REQUEST_CODE_SETTING = 300;
    final EyouSdk sdk;
    final List<String> permissions;
    final Activity activity;

    PermissionSettingListener(EyouSdk sdk, List<String> permissions, Activity activity) {
        this.sdk = sdk;
        this.permissions = permissions;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (sdk.permissionDialog != null) {
            sdk.permissionDialog.dismiss();
        }
        sdk.startPermissionSetting(activity, REQUEST_CODE_SETTING);
    }
}
