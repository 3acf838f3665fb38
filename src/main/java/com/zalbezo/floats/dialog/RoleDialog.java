package com.zalbezo.floats.dialog;

import android.app.Activity;

import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.MResource;

/**
 * Shows the role's server id, role id and uid; closes like UidDialog.
 */
public class RoleDialog {
    public RoleDialog(Activity activity, String serverid, String roleid, String sdkuid, OnDialogShowListener listener) {
        UidDialog.showInfo(activity, activity.getString(MResource.getIdByName(activity, "string", "info_role"), serverid, roleid, sdkuid), listener);
    }
}
