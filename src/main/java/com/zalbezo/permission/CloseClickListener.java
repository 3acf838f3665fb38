/*
 * Close button of the permission start dialog: it reports success to the listener without checking
 * any permission, then dismisses the dialog.
 */
package com.zalbezo.permission;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PermissionHelper owner;

    CloseClickListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onSuccess();
        owner.startDialog.dismiss();
    }
}
