/*
 * Key listener of the non-cancelable start dialog: a first Back press, not an auto-repeat, opens
 * the exit dialog. Returning false leaves every key to the dialog's default handling, which does
 * not close a non-cancelable dialog on Back.
 */
package com.zalbezo.permission;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyListener implements DialogInterface.OnKeyListener {
    final PermissionHelper owner;

    KeyListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            owner.showExitDialog();
        }
        return false;
    }
}
