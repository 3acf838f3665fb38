package com.zalbezo.gp.login;

import android.widget.Toast;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookLoginListener;

/**
 * Result of the zalbezo login with a Facebook account.
 */
class FacebookLoginCallback implements OnFacebookLoginListener {
	final LoginDialog loginDialog;
	FacebookLoginCallback(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}
	@Override
	public void onSuccessful(String sdkuid, String loginType) {
		loginDialog.handleThirdPartyLogin(sdkuid, loginType, "facebook");
		loginDialog.hideProgress();
		LoginDialog.dialog.dismiss();
		LoginDialog.callback.onLoginSuccessful(sdkuid);
	}

	@Override
	public void onFailed(String error) {
		// 登录失败时退出facebook登录
		// Log out of facebook when the login fails
		loginDialog.hideProgress();
		FacebookManager.getInstance().logOut();
		Toast.makeText(LoginDialog.activity, "facebook error 401 ",
				Toast.LENGTH_SHORT).show();
	}
}
