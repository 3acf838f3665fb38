/*
 * Confirm button of the exit dialog: it closes the dialog, then ends the app by killing its own
 * process, so no later callback runs.
 */
package com.zalbezo.permission;

import android.os.Process;
import android.view.View;

class ExitKillClickListener implements View.OnClickListener {
    final PermissionHelper owner;

    ExitKillClickListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.exitDialog.dismiss();
        Process.killProcess(Process.myPid());
    }
}
