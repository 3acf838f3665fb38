/*
 * Handles the result of a username-and-password login started from LoginDialog, using that
 * dialog's entered username, password field and option flags, plus its static activity, dialog and
 * callback. On success it records in shared preferences whether the account is the stored visitor
 * account, the remember and auto-login choices and the login type. It then tracks the login, saves
 * the account, closes the dialog and reports the uid. On failure it shows a toast chosen by the
 * server code, hides the progress wheel and passes the code on unchanged.
 */
package com.zalbezo.gp.login;

import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * <pre>
 * 账号登陆回调
 * Account Login Callback
 * </pre>
 */
class AccountLoginCallback implements OnCallBackListener {

	// 父视图
	// Parent View
	final LoginDialog loginDialog;

	/**
	 * Instantiates a new account login callback.
	 *
	 * @param loginDialog the login dialog
	 */
	AccountLoginCallback(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String sdkuid) {
		// 判断是否是游客账号登录
		// Determine if the visitor account is logged in
		if (SharedPreferencesUtils.getParam(LoginDialog.activity, "tourname", "")
				.equals(loginDialog.username)) {
			// When the entered username matches the stored visitor name, istour is set to "1" and
			// ischangemima to "0"; any other name gets the opposite pair.
			SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "1");
			SharedPreferencesUtils.setParam(LoginDialog.activity, "ischangemima", "0");
		} else {
			SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "0");
			SharedPreferencesUtils.setParam(LoginDialog.activity, "ischangemima", "1");
		}

		// flag1 mirrors rememberPassword, and flag2 is true only when both rememberPassword and
		// autoLogin are set.
		if (loginDialog.rememberPassword) {
			// 设置flag1
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", true);
			// 设置flag2
			if (loginDialog.autoLogin) {
				SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", true);
			} else {
				SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
			}
		} else {
			// 设置flag1
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", false);
			// 设置flag2
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
		}
		// 设置flag2
		// Set flag2
		if (loginDialog.saveAutoLogin){
			// This write comes last, so whatever the block above stored, flag2 ends up equal to
			// saveAutoLogin.
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", true);
		}else{
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
		}
		
		Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity,"string", "login_success"),
				Toast.LENGTH_SHORT).show();

		LanucherMonitor.getInstance()
				.loginTrack(LoginDialog.activity, sdkuid, "Zalbezo");

		// 存入登录方式
		// Store the login type
		SharedPreferencesUtils.setParam(LoginDialog.activity, "loginType", "Zalbezo");

		// Uses the username the dialog already holds, reads the password from its edit field at
		// this moment and passes both with the uid returned by the server.
		loginDialog.saveAccount(loginDialog.username, loginDialog.passwordEdit
				.getText().toString(), sdkuid);

		loginDialog.hideProgress();
		LoginDialog.dialog.dismiss();
		// The external listener is told last, after every preference write and the dialog
		// dismissal.
		LoginDialog.callback.onLoginSuccessful(sdkuid);

	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onFaile(java.lang.String)
	 */
	@Override
	public void onFaile(String errorCode) {

		// equals is called on errorCode, so it must not be null; code 203 and any unlisted code
		// both show the network_error text.
		if (errorCode.equals("101")) {

			Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity,"string", "username_verification_failure"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("103")) {

			Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity,"string", "password_verification_failure"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("201")) {
			// 没有注册的账号
			// Unregistered Account
			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string", "the_user_name_is_not_registered"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("202")) {
			// 密码错误
			// Wrong password
			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string", "password_is_error"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("203")) {

			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string", "network_error"),
					Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string", "network_error"),
					Toast.LENGTH_SHORT).show();
		}
		// Unlike the success path, the login dialog is not dismissed here, so it stays on screen
		// after the toast.
		loginDialog.hideProgress();
		
		LoginDialog.callback.onLoginFailed(errorCode);
		LogUtil.d("login error======" + errorCode);
	}
}
