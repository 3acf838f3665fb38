package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.ApiClient;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 登录对话框
 * Login dialog: account login, registration, guest, Google and Facebook. With auto login on
 * ("flag2") and an account with its password saved, it logs that account in without asking.
 */
public class LoginDialog implements View.OnClickListener, RegisterDialog.RegistListener {
	// 父视图
	// Parent view
	static Activity activity;

	// 登录对话框
	// Login dialog
	static Dialog dialog;

	// 登录结果
	// Login result
	static OnLoginListener callback;

	private ProgressWheel progressWheel;

	private EditText usernameEdit;

	EditText passwordEdit;

	private CheckBox rememberCheck;

	private CheckBox autoLoginCheck;

	// 登录的账号
	// The account being logged in
	String username;

	// 记住密码
	// Remember password
	boolean rememberPassword;

	// 自动登录选择框
	// Auto login box
	boolean autoLogin;

	// 登录成功后存入的自动登录开关
	// The auto login switch stored after a successful login
	boolean saveAutoLogin;

	/**
	 * Instantiates a new login dialog and shows it.
	 *
	 * @param activity the activity
	 * @param callback the login result
	 */
	public LoginDialog(Activity activity, OnLoginListener callback) {
		// 同一个界面只留一个登录对话框
		// One login dialog per activity
		if (dialog != null && LoginDialog.activity == activity && dialog.isShowing()) {
			dialog.dismiss();
		}
		LoginDialog.activity = activity;
		LoginDialog.callback = callback;
		showDialog();
		// 自动登录
		// Auto login
		String savedPassword = SharedPreferencesUtils.getParam(activity, "password", "");
		if (SharedPreferencesUtils.getParam(activity, "flag2", false)
				&& !ZalbeZoUtil.isNullOrEmpty(usernameEdit.getText().toString())
				&& !ZalbeZoUtil.isNullOrEmpty(savedPassword)) {
			rememberPassword = autoLogin = saveAutoLogin = true;
			accountLogin();
		}
	}

	private void showDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style",
				"Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login"));
		dialog.setCancelable(false);

		progressWheel = (ProgressWheel) dialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));
		usernameEdit = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "edt_login_username"));
		passwordEdit = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "edt_login_psw"));
		rememberCheck = (CheckBox) dialog.findViewById(MResource.getIdByName(
				activity, "id", "chk_remember"));
		autoLoginCheck = (CheckBox) dialog.findViewById(MResource.getIdByName(
				activity, "id", "chk_auto_login"));
		String[] buttons = {"btn_login", "btn_to_register", "btn_tour", "btn_google", "btn_facebook"};
		for (String name : buttons) {
			dialog.findViewById(MResource.getIdByName(activity, "id", name)).setOnClickListener(this);
		}

		// 填入保存的账号
		// Fill in the saved account
		rememberPassword = SharedPreferencesUtils.getParam(activity, "flag1", true);
		autoLogin = saveAutoLogin = rememberPassword && SharedPreferencesUtils.getParam(activity, "flag2", false);
		usernameEdit.setText(SharedPreferencesUtils.getParam(activity, "username", ""));
		if (rememberPassword) {
			passwordEdit.setText(decodePassword(SharedPreferencesUtils.getParam(activity, "password", "")));
		}
		rememberCheck.setChecked(rememberPassword);
		autoLoginCheck.setChecked(autoLogin);
		rememberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rememberPassword = isChecked;
				if (!isChecked) {
					autoLoginCheck.setChecked(false);
				}
			}
		});
		autoLoginCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 自动登录需要记住密码
				// Auto login needs the password remembered
				autoLogin = saveAutoLogin = isChecked;
				if (isChecked) {
					rememberCheck.setChecked(true);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (ButtonUtil.isFastDoubleClick(v.getId())) {
			return;
		}
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_login")) {
			accountLogin();
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_to_register")) {
			dialog.dismiss();
			new RegisterDialog(activity, this);
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_tour")) {
			// 第一次注册游客账号，之后用保存的游客账号登录
			// Register a guest account the first time, then log the saved one in
			if (SharedPreferencesUtils.getParam(activity, "oneTour", true)) {
				String tourName = getTourName();
				String tourPassword = digest("tourpassword:" + androidId()).substring(0, 10);
				showProgress();
				ApiClient.getInstance().registerByUsername(activity, tourName, tourPassword, "",
						new TourRegisterCallback(this, tourName, tourPassword));
			} else {
				tourLogin(getTourName(), SharedPreferencesUtils.getParam(activity, "tourpassword", ""));
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_google")) {
			GoogleServiceManager.getInstance().signIn(activity, new GooglePLoginCallback(this));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_facebook")) {
			FacebookManager.getInstance().login(activity, new FacebookSdkCallback(this));
		}
	}

	// 账号登录
	// Account login
	private void accountLogin() {
		username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)) {
			Toast.makeText(activity, MResource.getIdByName(activity, "string",
					"content_can_not_be_empty"), Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		ApiClient.getInstance().login(activity, username, password, new AccountLoginCallback(this));
	}

	/**
	 * Log the guest account in.
	 */
	void tourLogin(String name, String password) {
		showProgress();
		ApiClient.getInstance().login(activity, name, password,
				new TourLoginCallback(this, name, password));
	}

	/**
	 * The guest account's name: the stored one, or one made from this device's id.
	 */
	String getTourName() {
		String tourName = SharedPreferencesUtils.getParam(activity, "tourname", "");
		if (ZalbeZoUtil.isNullOrEmpty(tourName)) {
			tourName = "tour" + digest("tourname:" + androidId()).substring(0, 10);
		}
		return tourName;
	}

	private String androidId() {
		String id = ApiClient.getInstance().getAndroidId(activity);
		return id == null ? "" : id;
	}

	private static String digest(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Save the account; the password only while it is remembered.
	 */
	void saveAccount(String name, String password, String sdkuid) {
		SharedPreferencesUtils.setParam(activity, "username", name);
		SharedPreferencesUtils.setParam(activity, "password", rememberPassword ? encodePassword(password) : "");
		SharedPreferencesUtils.setParam(activity, "sdkuid", sdkuid);
	}

	String encodePassword(String password) {
		return Base64.encodeToString(password.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	private String decodePassword(String password) {
		try {
			return new String(Base64.decode(password, Base64.NO_WRAP), Charset.forName("UTF-8"));
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * A Google or Facebook account logged in: store it and track it. Auto login, which needs a
	 * saved password, is turned off.
	 */
	void handleThirdPartyLogin(String sdkuid, String isNew, String platform) {
		if ("1".equals(isNew)) {
			LanucherMonitor.getInstance().registrationTrack(activity, sdkuid, platform);
		}
		LanucherMonitor.getInstance().loginTrack(activity, sdkuid, platform);
		SharedPreferencesUtils.setParam(activity, "loginType", platform);
		SharedPreferencesUtils.setParam(activity, "sdkuid", sdkuid);
		SharedPreferencesUtils.setParam(activity, "istour", "0");
		SharedPreferencesUtils.setParam(activity, "ischangemima", "0");
		SharedPreferencesUtils.setParam(activity, "flag2", false);
		Toast.makeText(activity, MResource.getIdByName(activity, "string", "login_success"),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Facebook signed in: the dialog comes back in front of the finished Facebook screen.
	 */
	void prepareFacebookLogin() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	void loginWithFacebook(String token) {
		ApiClient.getInstance().facebookLogin(activity, token, new FacebookLoginCallback(this));
	}

	void showProgress() {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	void hideProgress() {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalbezo.gp.login.RegisterDialog.RegistListener#onRegistered(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onRegistered(String name, String password, String sdkuid) {
		// 用注册的账号登录
		// Log in with the registered account
		usernameEdit.setText(name);
		passwordEdit.setText(password);
		rememberCheck.setChecked(true);
		dialog.show();
		accountLogin();
	}

	@Override
	public void notifyLoginDialogShow() {
		dialog.show();
	}
}
