package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.ApiClient;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.security.SecureRandom;

/**
 * 注册对话框
 * Registration dialog
 */
public class RegisterDialog implements View.OnClickListener {
	// 父视图
	/** The parent activity. */
	Activity activity;

	// 注册对话框
	// Register dialog
	Dialog dialog;

	// 进度条
	/** The progress wheel. */
	// Progress Bar
	private ProgressWheel progressWheel;

	// 快速注册按钮
	/** The regist fast button. */
	// Rapid Registration Button
	private TextView registFastButton;

	// 注册按钮
	/** The regist button. */
	// Registration Button
	private TextView registButton;

	/** The result layout. */
	LinearLayout resultLayout;

	// 注册账号文本框
	/** The username edit. */
	// Registered Account Textbox
	private EditText usernameEdit;

	// 注册密码文本框
	/** The password edit. */
	// Registered Password Textbox
	EditText passwordEdit;

	// 邮箱文本框
	/** The email edit. */
	// Mailbox text box
	private EditText emailEdit;

	// 注册用户名字符串
	/** The username. */
	// Registered User Name String
	String username;

	// 注册密码字符串
	/** The password. */
	// Registered Password String
	String password;

	// 注册邮箱字符串
	/** The email. */
	// Registered Mailbox String
	private String email;

	// 返回按钮
	/** The back button. */
	// Back button
	private ImageView backButton;
	
	//显示密码选择框
	//Show Password Selection Box
	private CheckBox showPasswordCheck;

	/** The listener. */
	// 注册接口
	// Registration Interface
	RegistListener listener;

	// 按返回键时通知显示登录对话框
	// On the back key, notify that the login dialog should be shown
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
				return false;
			} else {
				dialog.dismiss();
				listener.notifyLoginDialogShow();
				return true;
			}
		}
	};

	/**
	 * Instantiates a new register dialog.
	 *
	 * @param activity the activity
	 * @param listener the listener
	 */
	public RegisterDialog(Activity activity, RegistListener listener) {

	    // 实例化父视图
		// Instantiation parent view
		this.listener = listener;
		if (this.listener == null) {
			LogUtil.d("onRegistListener \u76d1\u542c\u5931\u8d25");
		} else {

			this.activity = activity;
			showDialog();
			FloatManager.getInstance(this.activity).showView();

		}

	}

	/**
	 * Show the registration box.
	 */
	public void showDialog() {

		// 实例化对话框
		// Instantiate the dialog box
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style",
				"Dialog_Fullscreen"));
		// 设置窗口弹出动画
		// Setting window pop-up animation
		dialog.getWindow().getAttributes().windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 禁用标题栏 
		// Disable title bar		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//根据渠道号来更换背景 
		//Change the background according to the channel number	
		
			String eyouchannel;
			if(ZalbeZoUtil.getDatainfo(activity,"eyouchannel")==null){
				eyouchannel="egoogle";
			}else{
				eyouchannel=ZalbeZoUtil.getDatainfo(activity,"eyouchannel");
			}
		
			  
			if (eyouchannel.equals("other")) {
				dialog.setContentView(MResource
						.getIdByName(activity, "layout", "dialog_register_blue"));
			} else {
				dialog.setContentView(MResource.getIdByName(activity, "layout",
						"dialog_register"));
			}
		    //点击外部区域不消失
			//The exterior area does not disappear.
			dialog.setCancelable(false);
		
		
		//控件id初始化
		//Widget id initialization
		progressWheel = (ProgressWheel) dialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));
		registFastButton = (TextView) dialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_registfast"));
		registButton = (TextView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "btn_regist"));
		backButton = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "btn_back"));
		usernameEdit = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "edt_reg_username"));
		passwordEdit = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "edt_reg_psw"));
		emailEdit = (EditText) dialog.findViewById(MResource.getIdByName(
				activity, "id", "edt_email"));
		resultLayout = (LinearLayout) dialog.findViewById(MResource
				.getIdByName(activity, "id", "layout_res"));
		showPasswordCheck = (CheckBox) dialog.findViewById(MResource
				.getIdByName(activity, "id", "show_password_chk"));

		// 事件监听
		// Event listening
		backButton.setOnClickListener(this);
		registFastButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					//显示密码
					//Show Password
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					//隐藏密码
					//Hide Password
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		dialog.setOnKeyListener(keyListener);

		dialog.show();

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		 // 快速注册
		 // Express registration
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_registfast")) {

			// 防止重复点击
			// Ignore fast double clicks
			if (!ButtonUtil.isFastDoubleClick(v.getId())) {
				LanucherMonitor.getInstance().fastTrack(activity);
				int xnum1 = (int) ((Math.random() * 9 + 1) * 10000);
				int xnum2 = (int) ((Math.random() * 9 + 1) * 10000);
				int xnum3 = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
				usernameEdit.setText("" + xnum1 + xnum2);
				passwordEdit.setText("" + xnum3);

				FastRegisterDialog.Builder builder = new FastRegisterDialog.Builder(
						activity);
				builder.setListener(new FastRegisterListener(this));
				builder.create().show();
			}

		// 注册
		// Registration
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_regist")) {

			// 防止重复点击
			// Ignore fast double clicks
			if (!ButtonUtil.isFastDoubleClick(v.getId())) {
				username = usernameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				email = emailEdit.getText().toString().trim();
				// 判断注册内容不能为空
				// The judgment registration content cannot be empty.
				if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)) {
					Toast.makeText(
							activity,MResource.getIdByName(activity,
									"string", "content_can_not_be_empty"),
							Toast.LENGTH_SHORT).show();
				} else {
					register();
				}
			}

		// 返回
		// Return
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_back")) {
			dialog.dismiss();
			// 打开登陆对话框
			// Open the Login dialog box
			listener.notifyLoginDialogShow();
		}

	}

	/**
	 * Show the progress bar.
	 */
	// 显示进度条
	// Show Progress Bar
	private void showProgress() {
		if(progressWheel!=null){
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	/**
	 * Hide the progress bar.
	 */
	// 取消进度条
	// Cancel the progress bar
	final void hideProgress() {
		if(progressWheel!=null){
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Register.
	 */
	// 注册
	// Registration
	public void register() {

		showProgress();
		ApiClient.getInstance().registerByUsername(activity, username, password,
				email, new RegisterCallback(this));

	}

	/**
	 * 注册回调
	 * Registration Callback
	 */
	public interface RegistListener {
		
		/**
		 * Called after a successful registration with the registered account and password.
		 *
		 * @param username the username
		 * @param password the password
		 * @param sdkuid the sdk user id
		 */
		void onRegistered(String username, String password, String sdkuid);

		/**
		 * Notify Login Dialog Pop Up.
		 */
		// 若回退到（由注册对话框跳转到）登陆对话框，需执行此回调操作
		// If you return to the login dialog (from the registration dialog box), this callback is executed.
		void notifyLoginDialogShow();
	}

}
