/*
 * Positive button of the rationale dialog: it reports failure to the listener and closes the
 * dialog without asking for the permissions again.
 */
package com.zalbezo.permission;

import android.view.View;

class FailClickListener implements View.OnClickListener {
    final DeniedAction deniedAction;

    FailClickListener(DeniedAction deniedAction) {
        this.deniedAction = deniedAction;
    }

    @Override
    public void onClick(View v) {
        deniedAction.owner.listener.onFail();
        deniedAction.owner.rationaleDialog.dismiss();
    }
}
