/*
 * Despite the name, shows a modal MaterialDialog with one OK button, labelled with the im_ok
 * string, that dismisses it. The resource-id overload leaves outside-touch behaviour to
 * MaterialDialog, while the string overload also closes on an outside touch.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.view.View;

import com.zalbezo.frame.MaterialDialog;

public class EyouToast {
    /**
     * Static so the anonymous OK listeners can reach the dialog; each show call overwrites it with
     * the newest dialog.
     */
    static MaterialDialog mMaterialDialog;
    public static void show(final Activity mActivity,int resId) {
        mMaterialDialog = new MaterialDialog(mActivity)
                .setMessage(resId)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();

                    }
                });
        mMaterialDialog.show();
    }
    public static void show(final Activity mActivity,String message) {
        mMaterialDialog = new MaterialDialog(mActivity)
                .setMessage(message)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();

                    }
                });
        mMaterialDialog.show();
    }
}
