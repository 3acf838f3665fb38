/*
 * Handles the server's answer to a visitor login started from LoginDialog with a given username
 * and password. On success it stores the visitor marker, uid, Tour_flag, login type, username and
 * encoded password in shared preferences. It then tracks the login and closes the dialog before
 * reporting the uid. On failure it hides the progress wheel, closes the dialog, shows a toast
 * picked by the error code and passes the code on.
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
 * 游客登陆回调
 * Visitor Login Callback
 * </pre>
 */
class TourLoginCallback implements OnCallBackListener {

	/** The login dialog. */
	final LoginDialog loginDialog;

	/** The username. */
	final String username;

	/** The password. */
	final String password;

	/**
	 * Instantiates a new tour login callback.
	 *
	 * @param loginDialog the login dialog
	 * @param username the username
	 * @param password the password
	 */
	TourLoginCallback(LoginDialog loginDialog, String username, String password) {
		this.loginDialog = loginDialog;
		// The username and password are fixed at construction, so the stored account is the one
		// sent with the request, not whatever the dialog's fields hold later.
		this.username = username;
		this.password = password;
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String sdkuid) {
		// 存入游客信息
		// Store visitor information
		SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "1");
		// Unlike the account login, this path leaves flag1, flag2 and tourname untouched.
		SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", sdkuid);
		SharedPreferencesUtils.setParam(LoginDialog.activity, "Tour_flag", true);
		Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity,"string", "login_success"),
				Toast.LENGTH_SHORT).show();
		LanucherMonitor.getInstance().loginTrack(LoginDialog.activity, sdkuid, "Zalbezo");
		// 存入登录方式
		// Store the login type
		SharedPreferencesUtils.setParam(LoginDialog.activity, "loginType", "Zalbezo");
		SharedPreferencesUtils.setParam(LoginDialog.activity, "username", username);
		// Only the result of encodePassword is stored here, never the raw password passed in.
		SharedPreferencesUtils.setParam(LoginDialog.activity, "password",
				loginDialog.encodePassword(password));

		loginDialog.hideProgress();
		LoginDialog.dialog.dismiss();
		LoginDialog.callback.onLoginSuccessful(sdkuid);
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onFaile(java.lang.String)
	 */
	@Override
	public void onFaile(String errorCode) {

		loginDialog.hideProgress();
		// Unlike a failed account login, this path dismisses the dialog as well as hiding the
		// progress wheel.
		LoginDialog.dialog.dismiss();
		// 错误码
		// Error Code
		if (errorCode.equals("101")) {

			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"username_verification_failure"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("103")) {

			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"password_verification_failure"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("201")) {
			// 没有注册的账号
			// Unregistered Account
			Toast.makeText(
					LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"the_user_name_is_not_registered"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("202")) {
			// 密码错误
			// Wrong password
			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"password_is_error"),
					Toast.LENGTH_SHORT).show();

		} else if (errorCode
				.equals("203")) {

			// Code 203 and any unlisted code show the same network_error text, and a null
			// errorCode would throw at the first equals.
			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string", "network_error"),
					Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string", "network_error"),
					Toast.LENGTH_SHORT).show();
		}
		LoginDialog.callback.onLoginFailed(errorCode);
		LogUtil.d("login error======" + errorCode);
	}

}
