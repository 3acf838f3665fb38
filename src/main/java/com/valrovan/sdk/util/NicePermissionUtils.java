/*
 * Keeps one shared instance with the activity from init and at most one pending callback.
 * requestPermissions records the permissions already held, asks the system for the rest and stores
 * the callback. The activity forwards the system result to handleRequestPermissionsResult, which
 * merges the held and newly granted permissions, clears the callback and calls it once. destroy
 * drops both references, after which requests do nothing and late results are ignored.
 */
package com.valrovan.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission requests for a launch screen. The activity passed to init must hand its
 * onRequestPermissionsResult to handleRequestPermissionsResult.
 */
public class NicePermissionUtils {
    /**
     * Only results carrying this code are handled; results from the activity's other requests fall
     * through.
     */
    private static final int REQUEST_CODE = 1001;
    private static NicePermissionUtils instance;
    private Activity mActivity;
    private PermissionCallBack mCallBack;
    /**
     * Permissions already held when the request began, kept so that success can report them
     * together with the newly granted ones.
     */
    private ArrayList<String> mGranted = new ArrayList<>();

    public interface PermissionCallBack {
        void success(ArrayList<String> grantedPermissions);

        void fail(ArrayList<String> deniedPermissions);
    }

    public static NicePermissionUtils getInstance() {
        if (instance == null) {
            synchronized (NicePermissionUtils.class) {
                if (instance == null) {
                    instance = new NicePermissionUtils();
                }
            }
        }
        return instance;
    }

    private NicePermissionUtils() {
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void destroy() {
        mActivity = null;
        mCallBack = null;
    }

    /**
     * Held permissions count as granted at once; only the missing ones are asked for. With
     * nothing missing, success runs before this returns.
     */
    public void requestPermissions(String[] permissions, PermissionCallBack callBack) {
        // Without init, or after destroy, the call does nothing and the callback never runs.
        if (mActivity == null) {
            return;
        }
        // A fresh list for each request, so permissions from an earlier request are not reported
        // again.
        mGranted = new ArrayList<>();
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Clearing any pending callback makes a late system result from an earlier request be
            // ignored.
            mCallBack = null;
            callBack.success(mGranted);
            return;
        }
        // Only one callback is pending at a time; a new request replaces an unanswered earlier
        // one.
        mCallBack = callBack;
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Success when every asked permission was granted, otherwise fail with the refused ones. An
     * interrupted request (no results) counts as refused.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also ignored when nothing is pending, e.g. after the result was already handled or after
        // destroy.
        if (requestCode != REQUEST_CODE || mCallBack == null) {
            return;
        }
        PermissionCallBack callBack = mCallBack;
        // Cleared before the callback runs, so each request reports once even if the callback
        // starts a new request.
        mCallBack = null;
        // Copied so that adding the new grants leaves mGranted unchanged.
        ArrayList<String> granted = new ArrayList<>(mGranted);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // The length check treats missing results as refused: asking for CAMERA and STORAGE
            // with an empty grantResults puts both in denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Empty arrays from an interrupted request leave denied empty; permissions.length > 0
        // sends that case to fail with an empty list.
        if (denied.isEmpty() && permissions.length > 0) {
            callBack.success(granted);
        } else {
            // fail receives only the refused permissions, not the ones already held.
            callBack.fail(denied);
        }
    }

    /**
     * A dialog (not yet shown) whose button opens the system screen for drawing over other apps.
     */
    public Dialog showAlertWindowPermissionDialog(final Activity activity) {
        String packageName = activity.getPackageName();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Title, message and button text are looked up by resource name in the app's package, so
        // strings with these names must exist in the app.
        builder.setTitle(activity.getString(activity.getResources().getIdentifier("permission_directions", "string", packageName)));
        builder.setMessage(activity.getString(activity.getResources().getIdentifier("permission_alert_window", "string", packageName)));
        builder.setPositiveButton(activity.getString(activity.getResources().getIdentifier("permission_setting", "string", packageName)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The "package:" Uri opens the settings entry of this app itself rather
                        // than the list of all apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                });
        // Not cancelable, so only the button closes the dialog.
        builder.setCancelable(false);
        return builder.create();
    }
}
