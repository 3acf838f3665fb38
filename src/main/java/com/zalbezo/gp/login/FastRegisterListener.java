package com.zalbezo.gp.login;

import android.content.DialogInterface;

import com.zalbezo.tool.MResource;

/**
 * 快速注册确认
 * Fast registration confirmed: the generated account is registered as if typed in.
 */
class FastRegisterListener implements DialogInterface.OnClickListener {
	final RegisterDialog registDialog;

	FastRegisterListener(RegisterDialog registDialog) {
		this.registDialog = registDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		registDialog.dialog.findViewById(MResource.getIdByName(registDialog.activity, "id", "btn_regist"))
				.performClick();
	}
}
