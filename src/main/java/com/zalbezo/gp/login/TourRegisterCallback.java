package com.zalbezo.gp.login;

import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * <pre>
 * 游客注册回调
 * Visitor registration callback
 * </pre>
 */
class TourRegisterCallback implements OnCallBackListener {

	// 父视图
	// Parent View
	final LoginDialog loginDialog;

	// 游客账号
	// visitor account
	final String tourName;

	// 游客密码
	// visitor password
	final String tourPassword;

	/**
	 * Instantiates a new tour registered  callback.
	 *
	 * @param loginDialog the login dialog
	 * @param tourName the tour name
	 * @param tourPassword the tour password
	 */
	TourRegisterCallback(LoginDialog loginDialog, String tourName,
			String tourPassword) {
		this.loginDialog = loginDialog;
		this.tourName = tourName;
		this.tourPassword = tourPassword;
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.listener.OnCallBackListener#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String sdkuid) {
		LoginDialog.dialog.dismiss();
		// 存入游客信息
		// Store visitor information
		SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "1");
		SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", sdkuid);
		Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity,"string", "login_success"),
				Toast.LENGTH_SHORT).show();
		
		//设置flag1
		//Set flag1
		SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", true);
		//设置flag2
		//Set flag2
		SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
		//存入游客注册账号和密码
		//Store the visitor registered account and password
		SharedPreferencesUtils.setParam(LoginDialog.activity, "tourname", tourName);
		SharedPreferencesUtils.setParam(LoginDialog.activity, "tourpassword", tourPassword);
		//游客账号存入
		//Store the visitor account
		SharedPreferencesUtils.setParam(LoginDialog.activity, "username", tourName);
		SharedPreferencesUtils.setParam(LoginDialog.activity, "password", loginDialog.encodePassword(tourPassword));
		//统计注册
		//Track the registration
		LanucherMonitor.getInstance().registrationTrack(LoginDialog.activity,sdkuid, "Zalbezo");
		SharedPreferencesUtils.setParam(LoginDialog.activity, "oneTour", false);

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
		LoginDialog.dialog.dismiss();
		// 错误码
		// Error Code
		switch (errorCode) {
		case "101":
			Toast.makeText(
					LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"username_verification_failure"),
					Toast.LENGTH_SHORT).show();
			break;

		case "102":
			Toast.makeText(
					LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"program_error"),
					Toast.LENGTH_SHORT).show();
			break;

		case "103":

			Toast.makeText(
					LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"password_verification_failure"),
					Toast.LENGTH_SHORT).show();

			break;

		case "401":
			// 存入游客信息后用游客账号登录
			// Store the visitor information, then log in with the visitor account
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", true);
			SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
			SharedPreferencesUtils.setParam(LoginDialog.activity, "oneTour", false);
			SharedPreferencesUtils.setParam(LoginDialog.activity, "tourname", tourName);
			SharedPreferencesUtils.setParam(LoginDialog.activity, "tourpassword", tourPassword);
			loginDialog.tourLogin(loginDialog.getTourName(),tourPassword);

			break;

		default:
			Toast.makeText(
					LoginDialog.activity,
					MResource.getIdByName(LoginDialog.activity, "string",
							"network_error"), Toast.LENGTH_SHORT).show();
			break;
		}
		// 401 logs the visitor in; any other code fails the login
		if (!"401".equals(errorCode)) {
			LoginDialog.callback.onLoginFailed(errorCode);
		}

	}

}
