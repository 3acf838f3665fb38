package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.chat.ImChatDialog;
import app.payment.google.GooglePayHandler;
import app.payment.google.MultiPayDialog;
import app.payment.google.OrderQuery;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.floats.dialog.RoleDialog;
import com.zalbezo.floats.dialog.UidDialog;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.login.LoginDialog;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.sdkactivity.fb.GiftDialog;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Eyou Game SDK public api. You only need to call {@link #getInstance()} method to get the sdk
 * instance, and pass in the Activity object "MainActivity" through the
 * {@link #onCreateSdk(Activity)} method. The SDK is initialized.
 */
public class EyouSdk {
    /**
     * Shared instance. onDestroySdk sets it to null, so the next getInstance builds a fresh one
     * with canPay and canLogin back at true.
     */
    private static EyouSdk instance = null;
    /**
     * One-shot gates. canPay is cleared when a Google payment starts and set back by
     * PayUnlockListener. canLogin is cleared when an IM token request starts, and nothing in this
     * class sets it back.
     */
    boolean canPay = true, canLogin = true;
    MaterialDialog permissionDialog, settingDialog;

    /**
     * Lazily creates the shared instance, checking again under the class lock so only one is
     * built.
     */
    public static EyouSdk getInstance() {
        if (instance == null) {
            synchronized (EyouSdk.class) {
                if (instance == null) {
                    instance = new EyouSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up config, the api client, launch tracking, Facebook and Google services, then handles
     * a push launch and adds the floating window.
     */
    public void onCreateSdk(Activity mActivity) {
        AppConfig.getInstance(mActivity).load();
        ApiClient.getInstance().init(mActivity, new SdkInitCallback(this));
        ApiClient.getInstance().prepare(mActivity);
        LanucherMonitor.LanucherInitialize(mActivity);
        FacebookManager.getInstance().init(mActivity);
        GoogleServiceManager.getInstance().init(mActivity);
        // A launch with a non-empty "eTag" extra counts as a push click. If "ePackage" is also
        // non-empty, that package's store page opens and this activity finishes; otherwise the
        // click is only tracked.
        if (mActivity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + mActivity.getIntent().getExtras().getString("ePackage"));
            if (!ZalbeZoUtil.isNullOrEmpty(mActivity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(mActivity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(mActivity, mActivity.getIntent().getExtras().getString("ePackage"));
                    mActivity.finish();
                } else {
                    LanucherMonitor.getInstance().pushTrack(mActivity);
                }
            }
        }

        //Add floating window
        if (!mActivity.isFinishing() && FloatManager.getInstance(mActivity) != null && SharedPreferencesUtils.getParam(mActivity, "isShowFloat", "1").equals("1")) {
            // Created only while the activity is not finishing, so a push redirect never gets one.
            // The "isShowFloat" preference must be "1", which is also the default when it is
            // unset.
            FloatManager.getInstance(mActivity).createView();
        }

    }

    /**
     * Send ID information to the Eyou Game Server for background connection
     *
     * @param mActivity
     * @param serverid  In game server id
     * @param roleid    In game role id
     * @param sdkuid    Eyou game user unique ID
     */
    public void requestImToken(final Activity mActivity, final String serverid, final String roleid, final String sdkuid, final OnIMLoadingListener onIMLoadingListener) {
        // All three ids must be non-empty; otherwise a toast is shown and nothing is sent.
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            Toast.makeText(mActivity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        // Once cleared, canLogin drops every later IM token request until something sets it back
        // to true.
        if (canLogin) {
            canLogin = false;
        } else {
            return;
        }

        ApiClient.getInstance().requestImToken(mActivity, serverid, roleid, sdkuid, new ImLoadingCallback(this, onIMLoadingListener, mActivity));
    }

    /**
     * Return to Google play game interface
     *
     * @param context
     * @param packageName You can go to the game by entering the package name of the game
     */
    public void openGooglePlay(Context context, String packageName) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        ZalbeZoUtil.getInstance().goGooglePlay(context, packageName);
    }

    /**
     * Eyou game registration ( username )
     *
     * @param mActivity
     * @param userNameTxt User name
     * @param passwordTxt Password
     * @param emailTxt Email
     */
    public void registerByUsername(final Activity mActivity, String userNameTxt, String passwordTxt, String emailTxt, final OnCallBackListener onRegistListener) {
        ApiClient.getInstance().registerByUsername(mActivity, userNameTxt, passwordTxt, emailTxt, new RegisterCallback(this, onRegistListener));
    }

    /**
     * Eyou Game role activation
     *
     * @param mActivity
     * @param serverid  In game server id
     * @param roleid    Role id in game
     * @param sdkuid    Eyou game user unique ID
     */
    public void activate(final Activity mActivity, String serverid, String roleid, String sdkuid, final OnActiveListener onActiveListener) {

        // All three ids must be non-empty; otherwise nothing is sent and the float is not shown.
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            Toast.makeText(mActivity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        String Token;
        // With a Firebase token, "nutoken" becomes "1", and the token is sent only while "tokenf"
        // is still "0" (its default). Otherwise, and when there is no token, an empty string is
        // sent. With no token, "nutoken" becomes "0".
        String strToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.d("token:" + strToken);
        if (strToken != null && !strToken.equals("")) {
            Token = "";
            SharedPreferencesUtils.setParam(mActivity, "nutoken", "1");
            if (SharedPreferencesUtils.getParam(mActivity, "tokenf", "0").equals("0")) {
                Token = FirebaseInstanceId.getInstance().getToken();
            }
        } else {
            Token = "";
            SharedPreferencesUtils.setParam(mActivity, "nutoken", "0");
        }
        String af_id = AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
        ApiClient.getInstance().activate(mActivity, serverid, roleid, sdkuid, Token, af_id, onActiveListener);
        // Runs after the activation request is issued: "onGetSuccess" is reset and the float
        // switches to this role.
        SharedPreferencesUtils.setParam(mActivity, "onGetSuccess", false);
        FloatManager.getInstance(mActivity).showView(serverid, roleid, sdkuid);
    }

    /**
     * Receive gift activity
     *
     * @param mActivity
     * @param serverid  In game server id
     * @param roleid    Role id in game
     * @param sdkuid    Eyou game user unique ID
     */
    public void showGiftDialog(final Activity mActivity, String serverid, String roleid, String sdkuid) {
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            Toast.makeText(mActivity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new GiftDialog(mActivity, serverid, roleid, sdkuid, "");

    }

    /**
     * Set automatic login to switch
     *
     * @param mContext
     * @param status   The value is "true" and "false",
     *.............."true"：Open the automatic login function.
     *.............."false"：Turn off the automatic login function.
     */
    public void setAutoLogin(Context mContext, boolean status) {
        // Set the login switch
        ZalbeZoUtil.getInstance().setAutoLoginStatus(mContext, status);
        // Changing the switch also signs out of Facebook and Google and removes the float.
        // mContext must be an Activity, because it is cast for FloatManager.
        LoginManager.getInstance().logOut();
        if (FloatManager.getInstance((Activity) mContext) != null)
            FloatManager.getInstance((Activity) mContext).removeView();
        GoogleServiceManager.getInstance().signOut();
    }

    /**
     * Judging currency
     *
     * @param context
     * @return
     */
    public Boolean isTwdCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    /**
     * onActivityResult
     *
     * @param mActivity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // Request code 10001 goes to Google billing and 9001 to Google sign-in. Facebook and
        // EyouPermission see every result.
        if (requestCode == 10001) {
            GooglePayHandler.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == GoogleServiceManager.RC_SIGN_IN) {
            GoogleServiceManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Any OK result is also offered to a new ImChatDialog, and a cancel clears its pending
        // file callbacks.
        if (resultCode == Activity.RESULT_OK) {
            new ImChatDialog(mActivity).handleActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ImChatDialog.clearFileCallbacks();
        }
        EyouPermission.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * permission
     *
     * @param mActivity
     * @param permissions
     * @param mp
     */
    public void requestPermissions(final Activity mActivity, String[] permissions, final OnPermissionListener mp) {
        // When every permission is already granted, onSuccess is called at once if mp is set.
        // Otherwise a runtime request starts, and the result reaches the granted or denied action.
        if (AndPermission.hasPermissions(mActivity, permissions)) {
            if (mp != null) {
                mp.onSuccess();
            }
        } else {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new PermissionGrantedAction(this, mp))
                    .onDenied(new PermissionDeniedAction(this, mp, mActivity))
                    .start();
        }
    }

    /**
     * Shows a dialog that leads to the permission settings.
     *
     * @param mActivity
     * @param permissions
     * @param mp
     */
    public void showPermissionDialog(final Activity mActivity, final List<String> permissions, final OnPermissionListener mp) {
        // Strings are looked up by resource name through MResource. The positive button leads to
        // the settings screen, and tapping outside dismisses the dialog.
        permissionDialog = new MaterialDialog(mActivity)
                .setTitle(mActivity.getString(MResource.getIdByName(mActivity, "string", "permission_title_permission_failed")))
                .setMessage(mActivity.getString(MResource.getIdByName(mActivity, "string", "permission_message_permission_failed")))
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "permission_setting")), new PermissionSettingListener(this, permissions, mActivity));
        permissionDialog.show();
    }

    void startPermissionSetting(Activity mActivity, int requestCode) {
        // requestCode is what onActivityResult receives when the user returns from settings.
        AndPermission.with(mActivity).runtime().setting().start(requestCode);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroySdk(Activity mActivity) {
        LogUtil.d("onDestroy");
        GooglePayHandler.getInstance().release();
        // Dropping the singleton here means the next getInstance starts with both gates open.
        instance = null;
        ZalbeZoUtil.getInstance().clean();
        if (FloatManager.getInstance(mActivity) != null) {
            FloatManager.getInstance(mActivity).removeView();
        }
        FloatManager.getInstance(mActivity).clean();
    }

    public String getClientId(Activity mActivity) {
        return AppConfig.getInstance(mActivity).clientId;
    }

    public String getClientSecret(Activity mActivity) {
        return AppConfig.getInstance(mActivity).clientSecret;
    }


    /**
     * Whether multiple payment channels are open
     *
     * @param mContext
     * @return
     */
    public Boolean isOpenMorePay(Context mContext) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(mContext);
    }

    /**
     * Shows the recharge dialog
     *
     * @param mActivity
     * @param serverid  In game server id
     * @param roleid    Role id in game
     * @param sdkuid    Eyou game user unique ID
     * @param ctext     CP development customer custom parameters ( optional )
     */
    public void startPay(final Activity mActivity, final String serverid, final String roleid, final String sdkuid, final String ctext) {

        // All three ids must be non-empty; otherwise a toast is shown and no dialog opens.
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            Toast.makeText(mActivity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        // Repeated fast taps are ignored so only one dialog opens.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new MultiPayDialog(mActivity, serverid, roleid, sdkuid, ctext);
    }

    /**
     * Review order interface
     *
     * @param mActivity
     * @param serverid   In game server id
     * @param roleid     Role id in game
     * @param sdkuid     Eyou game user unique ID
     * @param listener
     */
    public void checkOrder(Activity mActivity, final String serverid, final String roleid, final String sdkuid, final OnCallBackListener listener) {
        OrderQuery.create(mActivity, serverid, roleid, sdkuid, "", listener).request();
    }

    /**
     * @param mActivity
     * @param listener
     */
    public void setGooglePayListener(Activity mActivity, final OnGooglePayListener listener) {
        GooglePayHandler.getInstance().setOnGooglePayListener(listener);
    }

    /**
     * Query Commodity price
     *
     * @param mActivity
     * @param skus
     * @param listener
     */
    public void queryPricesBySku(Activity mActivity, ArrayList<String> skus, final OnQueryPricesListener listener) {
        GooglePayHandler.getInstance().queryPrices(mActivity, skus, listener);
    }

    /**
     * get price for one key recharge
     *
     * @param mActivity
     */
    public void queryPrices(Activity mActivity) {
        GooglePayHandler.getInstance().queryRechargePrices(mActivity);
    }

    /**
     * Pay param
     *
     * @param mActivity
     * @param payParam  The original pay param
     */
    public void pay(final Activity mActivity, PayParam payParam) {
        // A null payParam returns silently; one that fails checkParam shows a toast.
        if (payParam == null) {
            return;
        }
        if (!payParam.checkParam()) {
            Toast.makeText(mActivity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // whether lock pay
        LogUtil.d("time" + TimeUtil.getInstance().getNowTime());
        // The per-uid flag and locktime are written when the server reports a lock. Payment is
        // refused while that uid's flag is "1" and getTimeDifference from locktime to now is below
        // 6. For example, 5 still blocks and 6 lets it through. With no stored locktime the fixed
        // default is used. The difference must be numeric, or Integer.valueOf throws.
        String starttime = SharedPreferencesUtils.getParam(mActivity, "locktime", "2017-04-9 17:54") + "";
        int day = Integer.valueOf(TimeUtil.getInstance().getTimeDifference(starttime, TimeUtil.getInstance().getNowTime()));
        if (SharedPreferencesUtils.getParam(mActivity, payParam.sdkuid, "0").equals("1") && day < 6) {
            Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The result of this server lock check is not used in this call; only the stored flag
        // above decides.
        ApiClient.getInstance().checkPayLock(mActivity, payParam.roleid, payParam.sdkuid);
        String strpay;
        // An unset "eyoupay" means Google billing. Any other value opens MultiPayDialog instead,
        // with no canPay gate.
        if (ZalbeZoUtil.getDatainfo(mActivity, "eyoupay") == null) {
            strpay = "egoogle";
        } else {
            strpay = ZalbeZoUtil.getDatainfo(mActivity, "eyoupay");
        }
        // Runs before the route is chosen, so both routes are tracked.
        LanucherMonitor.getInstance().payPreTrack(mActivity, payParam.amount, payParam.cpOrderId);
        if (!strpay.equals("egoogle")) {
            MultiPayDialog.show(mActivity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.ctext);
        } else {
            // Blocks a second Google payment until PayUnlockListener reports the first one
            // complete.
            if (canPay) {
                canPay = false;
            } else {
                return;
            }
            //Payment module
            GooglePayHandler.getInstance().pay(mActivity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, new PayUnlockListener(this));
        }
    }

    public void logout(Activity mActivity) {
        ApiClient.getInstance().logout(mActivity);
    }

    /**
     * Opens the login dialog; the listener hears the sdkuid of the account logged in.
     *
     * @param mActivity
     * @param onLoginListener
     */
    public void login(Activity mActivity, final OnLoginListener onLoginListener) {
        new LoginDialog(mActivity, onLoginListener);
    }

    /**
     * original login api access
     *
     * @param mActivity
     * @param Login_name     The original login user name
     * @param Login_password The original login password
     * @param onCallBackListener
     */
    public void login(Activity mActivity, String Login_name, String Login_password, final OnCallBackListener onCallBackListener) {
        ApiClient.getInstance().login(mActivity, Login_name, Login_password, onCallBackListener);
    }

    public void googleLogin(Activity mActivity, String accid, String email, final OnGoogleLoginListener onGoogleLoginListener) {
        ApiClient.getInstance().googleLogin(mActivity, accid, email, onGoogleLoginListener);
    }


    public void bindAccount(Activity mActivity, String userName, String pwd, final String sdkuid) {
        ApiClient.getInstance().bindAccount(mActivity, userName, pwd, sdkuid);
    }

    /**
     * Upgrade data report interface (CP part is used)
     *
     * @param activity
     * @param map
     */
    public void submitData(Activity activity, HashMap<String, String> map) {
        ApiClient.getInstance().submitData(activity, map);
    }

    public void facebookLogin(Activity mActivity, String accid, final OnFacebookLoginListener onFacebookLoginListener) {
        ApiClient.getInstance().facebookLogin(mActivity, accid, onFacebookLoginListener);
    }

    public void showGiftDialogWithText(Activity mActivity, String serverid, String roleid, String sdkuid, final String cText) {
        new GiftDialog(mActivity, serverid, roleid, sdkuid, cText);
    }

    public void showUidDialog(Activity mActivity, String sdkuid, final OnDialogShowListener onDialogShowListener) {
        new UidDialog(mActivity, sdkuid, onDialogShowListener);
    }

    public void showRoleDialog(Activity mActivity, String serverid, String roleid, String sdkuid, final OnDialogShowListener onDialogShowListener) {
        new RoleDialog(mActivity, serverid, roleid, sdkuid, onDialogShowListener);
    }

    public void registerByEmail(Activity mActivity, String userNameTxt, String emailTxt, final OnCallBackListener onRegistListener) {
        ApiClient.getInstance().registerByEmail(mActivity, userNameTxt, emailTxt, onRegistListener);
    }


    public String getConfigValue(Activity mActivity){
        return AppConfig.getInstance(mActivity).configValue;
    }


}
