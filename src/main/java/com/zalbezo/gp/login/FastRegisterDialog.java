/*
 * Builds the confirmation dialog for fast registration. It copies the username and password text
 * from the register dialog into its own labels. Confirm hands the dialog to the listener as
 * BUTTON_POSITIVE, while cancel only dismisses it. setListener must be called before create(),
 * because create() reaches the register dialog through the listener.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * 快速注册对话框
 * Fast registration dialog: shows the generated account and password before registering them.
 */
public class FastRegisterDialog extends Dialog {

	/**
	 * Package-private, so instances come from Builder.create().
	 */
	FastRegisterDialog(Activity activity) {
		super(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
	}

	public static class Builder {
		private final Activity activity;
		private FastRegisterListener listener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		Builder setListener(FastRegisterListener listener) {
			this.listener = listener;
			return this;
		}

		public FastRegisterDialog create() {
			final FastRegisterDialog dialog = new FastRegisterDialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_fast_register"));
			// The field values are copied once, so later edits in the register dialog do not show
			// up here.
			Dialog registDialog = listener.registDialog.dialog;
			((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "txt_fast_account")))
					.setText(((TextView) registDialog.findViewById(MResource.getIdByName(activity, "id", "edt_reg_username"))).getText());
			((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "txt_fast_password")))
					.setText(((TextView) registDialog.findViewById(MResource.getIdByName(activity, "id", "edt_reg_psw"))).getText());
			dialog.findViewById(MResource.getIdByName(activity, "id", "btn_fast_confirm"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// FastRegisterListener dismisses this dialog and clicks the register
							// dialog's register button, so registration runs on the values shown
							// here.
							listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
			dialog.findViewById(MResource.getIdByName(activity, "id", "btn_fast_cancel"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// The dialog is returned without being shown; the caller must call show().
			return dialog;
		}
	}
}
