/*
 * Guides the user through granting storage read and write access. Construction shows a
 * non-cancelable start dialog at once. Its Next button calls checkPermissions, which either
 * reports success straight away or requests the permissions through AndPermission; the granted
 * action leads to onPermissionGranted, and the denied action leads to a rationale or settings
 * dialog. The Close button reports success without a check, and Back opens an exit dialog that can
 * kill the process. The click and action classes read the listener and dialogs back from the
 * package-private fields.
 */
package com.zalbezo.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.yanzhenjie.permission.AndPermission;

public class PermissionHelper {
    /**
     * DeniedAction makes this visible once a permission is permanently denied.
     */
    TextView closeButton;
    Dialog startDialog;
    Activity activity;
    /**
     * failedDialog and rationaleDialog are rebuilt on each denial; exitDialog is created once per
     * start dialog and refilled each time it opens.
     */
    MaterialDialog failedDialog, rationaleDialog, exitDialog;
    OnPermissionListener listener;
    private String[] requestedPermissions;
    /**
     * Set by the field initializer, so it exists before either constructor calls showStartDialog.
     */
    DialogInterface.OnKeyListener keyListener = new KeyListener(this);

    /**
     * Both constructors open the start dialog immediately, so creating a helper shows UI on the
     * given Activity.
     */
    public PermissionHelper(Activity activity, OnPermissionListener listener, String[] requestedPermissions) {
        this.activity = activity;
        this.listener = listener;
        this.requestedPermissions = requestedPermissions;
        showStartDialog();
    }

    public PermissionHelper(Activity activity, OnPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
        showStartDialog();
    }

    /**
     * Clearing the field makes later calls do nothing instead of dismissing the same dialog again.
     */
    public void dismissStartDialog() {
        if (startDialog != null) {
            startDialog.dismiss();
            this.startDialog = null;
        }
    }

    private void showStartDialog() {
        this.startDialog = new Dialog(activity,
                MResource.getIdByName(activity, "style", "custom_dialog"));
        startDialog.getWindow().getAttributes().windowAnimations = MResource
                .getIdByName(activity, "style", "dialogAnim");
        startDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        startDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        startDialog.setContentView(MResource.getIdByName(activity, "layout",
                "dialog_permission_start"));
        // Back presses and outside taps do not close it; it ends only through the Next path, the
        // Close button or killing the process from the exit dialog.
        startDialog.setCancelable(false);
        startDialog.setOnKeyListener(keyListener);
        // Created once here; showExitDialog only sets its text and buttons.
        exitDialog = new MaterialDialog(activity);
        RelativeLayout btn_next = (RelativeLayout) startDialog.findViewById(MResource
                .getIdByName(activity, "id", "btn_next"));
        btn_next.setOnClickListener(new NextClickListener(this));
        closeButton = (TextView) startDialog.findViewById(MResource
                .getIdByName(activity, "id", "btn_close"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        startDialog.show();
    }

    /**
     * Notifies the listener if there is one, closes the start dialog and stores
     * PermissionFail=false. Reached from checkPermissions, GrantedAction and DeniedAction.
     */
    public void onPermissionGranted() {
        if (listener != null) {
            listener.onSuccess();
        }
        dismissStartDialog();
        SharedPreferencesUtils.setParam(activity, "PermissionFail", false);
    }

    private void requestPermissions(String[] permissions) {
        // PermissionRationale lets the request go on at once, so the system prompt follows with no
        // extra explanation first.
        AndPermission.with(activity).runtime().permission(permissions).rationale(new PermissionRationale()).onGranted(new GrantedAction(this)).onDenied(new DeniedAction(this)).start();
    }

    /**
     * Shown when a permission is permanently denied; its only button closes it and opens the app's
     * settings page.
     */
    public void showPermissionFailedDialog() {
        failedDialog = new MaterialDialog(activity)
                .setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_title_permission_failed")))
                .setCanceledOnTouchOutside(true)
                .setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")), new SettingClickListener(this));
        failedDialog.show();
    }

    final void openAppSettings() {
        // REQUEST_APP_SETTINGS is passed as the request code, so the Activity's result callback
        // receives it when the settings page returns.
        AndPermission.with(activity).runtime().setting().start(EyouPermission.REQUEST_APP_SETTINGS);
    }

    /**
     * Text and buttons are set again on each call, so repeated Back presses reuse the same dialog.
     * The positive button only closes it, while the negative button kills the process.
     */
    final void showExitDialog() {
        if (exitDialog != null) {
            exitDialog.setCanceledOnTouchOutside(true)
                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
                    .setCanceledOnTouchOutside(true);
            exitDialog.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")), new ExitCancelClickListener(this));
            exitDialog.setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")), new ExitKillClickListener(this));
            exitDialog.show();
        }
    }


    /**
     * If both permissions are already held, the request is skipped and success is reported
     * directly. Otherwise the result arrives later through GrantedAction or DeniedAction.
     */
    final void checkPermissions() {
        String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        if (AndPermission.hasPermissions(activity, storagePermissions))
            onPermissionGranted();
        else
            requestPermissions(storagePermissions);
    }
}
