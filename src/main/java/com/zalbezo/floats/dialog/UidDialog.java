/*
 * Builds and shows a titleless info dialog whose text is the "info_uid" string with the uid filled
 * in. The constructor does all the work, so creating the object shows the dialog. showInfo takes
 * any text, so other code in the package can reuse the same layout.
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.MResource;

/**
 * Shows the user's uid; OK or back closes it, and the listener hears it close.
 */
public class UidDialog {
    public UidDialog(Activity activity, String sdkuid, OnDialogShowListener listener) {
        // The uid fills the format argument of the "info_uid" resource string.
        showInfo(activity, activity.getString(MResource.getIdByName(activity, "string", "info_uid"), sdkuid), listener);
    }

    static void showInfo(Activity activity, String text, final OnDialogShowListener listener) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_info"));
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_info"))).setText(text);
        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_info_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls dismiss rather than hiding the dialog, so the dismiss listener below
                // runs for OK as well.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This runs for every dismiss, including a back-press cancel. A null listener is
                // allowed and is skipped.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }
}
