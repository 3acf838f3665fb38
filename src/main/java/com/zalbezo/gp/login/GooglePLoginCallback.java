package com.zalbezo.gp.login;

import android.widget.Toast;

import com.zalbezo.api.ApiClient;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.MResource;

/**
 * Result of the Google sign-in.
 */
class GooglePLoginCallback implements OnGooglePLoginLinistener {
	final LoginDialog loginDialog;
	GooglePLoginCallback(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public void onSuccess(String puid, String userName) {
		// 调用eyougame的登录接口，并判断是否登录成功
		// Call the zalbezo's login interface and determine if the login is successful.
		ApiClient.getInstance().googleLogin(LoginDialog.activity, puid,
				userName, new GoogleLoginCallback(this));
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(String error) {
		LoginDialog.dialog.show();
		Toast.makeText(LoginDialog.activity,
				MResource.getIdByName(LoginDialog.activity, "string", "link_error"),
				Toast.LENGTH_SHORT).show();
	}
}
