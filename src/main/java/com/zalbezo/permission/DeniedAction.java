/*
 * Runs when the storage permission request is denied. If both storage permissions turn out to be
 * held, it treats the result as granted. If a denied permission is set never to be asked again, it
 * shows the close button and a dialog leading to app settings. Otherwise it shows a rationale
 * dialog offering to continue or to exit.
 */
package com.zalbezo.permission;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

class DeniedAction implements Action<List<String>> {
    final PermissionHelper owner;

    DeniedAction(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(@NonNull List<String> permissions) {
        LogUtil.d("permissions" + permissions);
        String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        if (AndPermission.hasPermissions(owner.activity, storagePermissions)) {
            owner.onPermissionGranted();
        } else {
            // True once the user has chosen not to be asked again, so a new request would not
            // bring up the system prompt.
            if (AndPermission.hasAlwaysDeniedPermission(owner.activity, permissions)) {
                TextView closeButton = owner.closeButton;
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                owner.showPermissionFailedDialog();
            } else {
                // The continue button calls onFail and closes this dialog without requesting
                // again. The exit button also calls onFail, then kills the process.
                owner.rationaleDialog = new MaterialDialog(owner.activity).setTitle(
                        owner.activity.getString(MResource.getIdByName(owner.activity, "string", "permission_directions")))
                        .setMessage(owner.activity.getString(MResource.getIdByName(owner.activity, "string", "permission_reason")))
                        .setCanceledOnTouchOutside(true)
                        .setPositiveButton(owner.activity.getString(MResource.getIdByName(owner.activity, "string", "permission_resume")), new FailClickListener(this))
                        .setNegativeButton(owner.activity.getString(MResource.getIdByName(owner.activity, "string", "exit_negative_button")), new FailExitClickListener(this));
                owner.rationaleDialog.show();
            }
        }
    }
}
