/*
 * Handles the server's answer to a username registration sent from RegisterDialog. On success it
 * shows a toast, stores flag1 as true and flag2 as false, tracks the registration, closes the
 * registration dialog and hands the username, password and new uid to the dialog's listener. On
 * failure it hides the progress wheel and shows one toast chosen by the error code. Nothing is
 * reported to the listener on failure.
 */
package com.zalbezo.gp.login;

import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * 注册回调
 * Registration callback
 */
class RegisterCallback implements OnCallBackListener{
	
	/** The regist dialog. */
	final RegisterDialog registDialog;

	/**
	 * Instantiates a new registers the callback.
	 *
	 * @param registDialog the regist dialog
	 */
	RegisterCallback(RegisterDialog registDialog) {
		this.registDialog = registDialog;
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String sdkuid) {
		
		Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","successful_registration"), Toast.LENGTH_SHORT).show();
		
		//设置flag1
		SharedPreferencesUtils.setParam(registDialog.activity, "flag1", true);
		//设置flag2
		SharedPreferencesUtils.setParam(registDialog.activity, "flag2", false);
		//统计注册
		LanucherMonitor.getInstance().registrationTrack(registDialog.activity, sdkuid, "Zalbezo");
		// The listener is called last, after the dialog is closed, with the username and password
		// fields that RegisterDialog holds.
		registDialog.dialog.dismiss();
		
		//回调,传入账号密码
		registDialog.listener.onRegistered(registDialog.username, registDialog.password, sdkuid);
		
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onFaile(java.lang.String)
	 */
	@Override
	public void onFaile(String errorCode) {
		registDialog.hideProgress();
		// A switch on a null String throws NullPointerException, so errorCode must be non-null;
		// any code not listed, such as 203, falls through to network_error.
		switch (errorCode) {
		case "101":
			Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","username_verification_failure"), Toast.LENGTH_SHORT).show();
			break;
	
		case "103":
			Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","password_verification_failure"), Toast.LENGTH_SHORT).show();
			break;
	
		case "105":
			Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","email_verification_failure"), Toast.LENGTH_SHORT).show();
			break;
	
		case "401":
			Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","username_already_exists"), Toast.LENGTH_SHORT).show();
			break;
	
		case "102":
			Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","program_error"), Toast.LENGTH_SHORT).show();
			break;
	
		default:
			Toast.makeText(registDialog.activity, MResource.getIdByName(registDialog.activity,"string","network_error"), Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
