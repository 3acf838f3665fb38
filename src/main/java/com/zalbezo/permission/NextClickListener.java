/*
 * Next button of the start dialog: it checks the storage permissions and requests them if they are
 * not yet held.
 */
package com.zalbezo.permission;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final PermissionHelper owner;

    NextClickListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.checkPermissions();
    }
}
