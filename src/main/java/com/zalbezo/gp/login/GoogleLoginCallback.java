/*
 * Receives the server's answer to a Google login and reaches the login dialog through the
 * GooglePLoginCallback that created it; on success it records the third-party login, closes the
 * dialog and reports the uid.
 */
package com.zalbezo.gp.login;

import com.zalbezo.gp.listener.OnGoogleLoginListener;

/**
 * Result of the zalbezo login with a Google account.
 */
class GoogleLoginCallback implements OnGoogleLoginListener {
	final GooglePLoginCallback googleListener;
	GoogleLoginCallback(GooglePLoginCallback googleListener) {
		this.googleListener = googleListener;
	}

	@Override
	public void onSuccessful(String sdkuid, String loginType) {
		googleListener.loginDialog.handleThirdPartyLogin(sdkuid, loginType, "google");
		LoginDialog.dialog.dismiss();
		LoginDialog.callback.onLoginSuccessful(sdkuid);
	}

	@Override
	public void onFailed(String msg) {
		// The failure message is dropped, and the listener always receives the code "401".
		LoginDialog.callback.onLoginFailed("401");
	}
}
