/*
 * Wraps a Dialog inflated from the "material_dialog" layout and keeps its title, message and two
 * buttons. Chained setters fill in those parts and reveal them before show(). Calling a setter
 * again replaces the earlier text and listener. Button listeners are handed straight to the
 * buttons, so a click does not close the dialog unless the listener calls dismiss().
 */
package com.zalbezo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * A small message dialog: title, message and up to two buttons, set in chained calls and shown
 * with show(). Parts never set stay hidden. The dialog can be changed and shown again after a
 * dismiss.
 */
public class MaterialDialog {
    /**
     * Used by show() for its finishing check and by setMessage(int) to resolve string ids.
     */
    private Context mContext;
    private Dialog mDialog;
    private TextView mTitleView, mMessageView;
    private Button mPositiveButton, mNegativeButton;

    public MaterialDialog(Context context) {
        this.mContext = context;
        // The style, layout and view ids are looked up by name at runtime, so the app's resources
        // must define them.
        mDialog = new Dialog(context, MResource.getIdByName(context, "style", "custom_dialog"));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(context, "layout", "material_dialog"));
        // The views are found once here and the setters only change them, which lets the same
        // dialog be reused across shows.
        mTitleView = (TextView) mDialog.findViewById(MResource.getIdByName(context, "id", "md_title"));
        mMessageView = (TextView) mDialog.findViewById(MResource.getIdByName(context, "id", "md_message"));
        mPositiveButton = (Button) mDialog.findViewById(MResource.getIdByName(context, "id", "md_positive"));
        mNegativeButton = (Button) mDialog.findViewById(MResource.getIdByName(context, "id", "md_negative"));
    }

    public MaterialDialog setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(int resId) {
        // This resolves the text through mContext and then takes the String path, so it also makes
        // the message visible.
        return setMessage(mContext.getString(resId));
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        // The button does not dismiss the dialog by itself; the listener must call dismiss() if it
        // should close.
        mPositiveButton.setOnClickListener(listener);
        mPositiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(listener);
        mNegativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Not shown over an activity that is finishing, since its window is going away.
     */
    public void show() {
        // A Context that is not an Activity skips this check, and the dialog is shown directly.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
