/*
 * Reacts to the Facebook SDK sign-in: on success it prepares the login dialog, shows its progress
 * wheel and sends the current access token to loginWithFacebook, a cancel does nothing, and an
 * error only shows a toast.
 */
package com.zalbezo.gp.login;

import android.widget.Toast;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookLoginistener;

/**
 * Result of the Facebook SDK login.
 */
class FacebookSdkCallback implements OnFacebookLoginistener {
	final LoginDialog loginDialog;

	FacebookSdkCallback(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public void onSuccess() {
		loginDialog.prepareFacebookLogin();
		loginDialog.showProgress();

		loginDialog.loginWithFacebook(FacebookManager.getInstance().getCurrentAccessToken()
				.getToken());

	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(String error) {
		Toast.makeText(LoginDialog.activity, "facebook error",
				Toast.LENGTH_SHORT).show();
	}
}
