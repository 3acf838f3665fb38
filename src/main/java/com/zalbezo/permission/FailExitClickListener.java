/*
 * Negative button of the rationale dialog: it reports failure and closes the dialog, then kills
 * the app's own process. The listener is called first, so it runs before the process ends.
 */
package com.zalbezo.permission;

import android.os.Process;
import android.view.View;

class FailExitClickListener implements View.OnClickListener {
    final DeniedAction deniedAction;

    FailExitClickListener(DeniedAction deniedAction) {
        this.deniedAction = deniedAction;
    }

    @Override
    public void onClick(View v) {
        deniedAction.owner.listener.onFail();
        deniedAction.owner.rationaleDialog.dismiss();
        Process.killProcess(Process.myPid());
    }
}
