/*
 * Settings button of the permission-failed dialog: it closes that dialog, then opens the app's
 * system settings page so access can be granted by hand.
 */
package com.zalbezo.permission;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final PermissionHelper owner;

    SettingClickListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.failedDialog.dismiss();
        owner.openAppSettings();
    }
}
