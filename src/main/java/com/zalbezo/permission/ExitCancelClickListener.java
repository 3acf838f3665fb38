/*
 * Cancel button of the exit dialog: it closes only the exit dialog, so the start dialog stays
 * open.
 */
package com.zalbezo.permission;

import android.view.View;

class ExitCancelClickListener implements View.OnClickListener {
    final PermissionHelper owner;

    ExitCancelClickListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.exitDialog.dismiss();
    }
}
