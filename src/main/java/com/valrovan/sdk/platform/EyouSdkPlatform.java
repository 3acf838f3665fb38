/*
 * Adapts the EyouSdk singleton to the ThridPartyPlatform contract. login obtains a uid and passes
 * it to doFusionSdkLogin. setRoleData stores the role and server ids that parseOrderAndPay and
 * invokeMethod later send to the SDK. invokeMethod maps string action names to SDK calls and
 * reports some results back as JSON through CallbackHandler.compatCallback. The activity passed to
 * login is kept for onActivityResult.
 */
package com.valrovan.sdk.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.splash.SplashView;
import com.google.gson.JsonObject;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mApi is created only on the first login. Until then logout, role data, payment, invokeMethod,
 * lifecycle forwarding and result forwarding do nothing.
 */
@TargetApi(Build.VERSION_CODES.M)
public class EyouSdkPlatform extends ThridPartyPlatform {
    protected static final String TAG = "EyouSdkPlatform";
    protected static final String PAY_IDENTIFY = "eyou";
    protected EyouSdk mApi;
    protected Activity mActivity;
    protected String mUid;
    protected String mServerId;
    protected String mRoleid;

    @Override
    public void init(final Activity activity, Properties props, CallbackHandler.OnInitListener onInitListener) {
        // Calls the SDK singleton without assigning mApi, and reports success at once without
        // waiting for any SDK result.
        EyouSdk.getInstance().onCreateSdk(activity);
        if(onInitListener != null)onInitListener.onSuccess();
    }


    @Override
    public void login(final Activity activity) {
        if(mApi == null)
            mApi = EyouSdk.getInstance();
        // Kept because onActivityResult receives no activity but the SDK needs one.
        mActivity = activity;
        mApi.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String uid) {
                mUid = uid;
                doFusionSdkLogin(activity, uid);
            }

            // A failed login reports nothing to CallbackHandler.
            @Override
            public void onLoginFailed(String msg) {

            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        if(mApi != null) {
            // Turns off the SDK's auto-login before reporting logout success.
            mApi.setAutoLogin(activity, false);
            CallbackHandler.onLogoutSuccess();
        }
    }

    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        // Exit does not involve the SDK and goes straight to onGameExit.
        if(onExitListener != null)
            onExitListener.onGameExit();
    }

    @Override
    public void setRoleData(Context activity, GameRoleBean gameRole) {
        if(mApi != null) {
            // Stored only after login has set mApi. Underscores are removed from the server id, so
            // "s_12" becomes "s12".
            mRoleid = gameRole.getRoleid();
            mServerId = gameRole.getServer_id();
            mServerId = mServerId.replace("_","");
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        // Shows the SDK splash whenever the host activity is created. Completion of the splash is
        // ignored.
        SplashView.show(activity, new OnSplashVideoListener() {
            @Override
            public void onCompletion() {

            }
        });
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if(mApi != null)
            mApi.onDestroySdk(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mApi != null)
            mApi.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    protected JSONObject getLoginParam(String... arg) throws JSONException {
        JSONObject json = new JSONObject();
        try {
            json.put("uid",arg[0]);
        } catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject jsonObject, CallbackHandler.OnChargeListener onChargeListener) {
        if (mApi != null) {
            // Falls back to server "1" when no role data was stored.
            String serverId = mServerId==null?"1":mServerId;
            // config.ext is sent both as ctext and as googleSku. The second read below only
            // changes the sku, which falls back to "" if that read fails.
            String ext = jsonObject.get("config").getAsJsonObject().get("ext").getAsString();
            String name = jsonObject.get("order_name").getAsString();
            String productDesc = jsonObject.get("cp_goodName").getAsString();
            String product = urldecode(name, productDesc);
            String amount = jsonObject.get("gold").getAsString();
            String cpOrderId = jsonObject.get("order_id").getAsString();

            String sku = "";
            try {
                sku = jsonObject.get("config").getAsJsonObject().get("ext").getAsString();
            }catch (Exception e){

            }
            Log.e(TAG, "sku:"+ sku);

            final PayParam payParam = new PayParam();
            payParam.serverId = serverId;
            payParam.roleid = mRoleid;
            payParam.sdkuid = mUid;
            payParam.product = product;
            payParam.amount = amount;
            payParam.googleSku = sku;
            payParam.cpOrderId = cpOrderId;
            payParam.ctext = ext;
            // The context must be an Activity, or this cast throws.
            mApi.pay((Activity)context,payParam);
        }
    }

    @Override
    public Object invokeMethod(final Activity activity, final String methodName, String args) {
        if (mApi == null) {
            return null;
        }
        // Unknown method names do nothing, and every branch returns null. The server, role and uid
        // fields are null until login and setRoleData have run.
        if ("startForGift".equals(methodName)) {
            mApi.showGiftDialog(activity, mServerId, mRoleid, mUid);
        } else if ("goGooglePlay".equals(methodName)) {
            mApi.openGooglePlay(activity, activity.getPackageName());
        } else if ("morePay".equals(methodName)) {
            mApi.startPay(activity, mServerId, mRoleid, mUid,"");
        } else if ("getFacebookQuantity".equals(methodName)) {
            mApi.activate(activity, mServerId, mRoleid, mUid, new OnActiveListener() {
                @Override
                public void onSuccess(boolean showFb, boolean showMore, boolean facebookEffective, boolean showFiveStar){
                    boolean istwd = mApi.isTwdCurrency(activity);
                    // Maps the flags to 0 when the SDK says not to show, 1 when it should show but
                    // is not effective, and 2 when it should show and is effective. The morepay
                    // flag is forced to 0 when isMorePayPlatform returns true.
                    int showFbInt = showFb ? facebookEffective ? 2 : 1 : 0;
                    int fiveInt = showFiveStar ? 1 : 0;
                    int moreInt = isMorePayPlatform() ? 0 : (showMore ? 1 : 0);
                    int istwdInt = istwd ? 1 : 0;
                    JSONObject data = new JSONObject();
                    try {
                        data.put("facebook",showFbInt);
                        data.put("five",fiveInt);
                        data.put("morepay",moreInt);
                        data.put("istwd",istwdInt);
                        LogUtil.i(TAG, "getFacebookQuantity=" + data.toString());
                        // The result is delivered asynchronously under listener "OnFBListener" and
                        // method "FbCountCallback".
                        CallbackHandler.compatCallback(PAY_IDENTIFY, "OnFBListener", "FbCountCallback", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else if ("getEyouService".equals(methodName)) {
            // No listener is passed, so no result from this request reaches the game.
            mApi.requestImToken(activity, mServerId, mRoleid, mUid, null);
        } else if ("isTWDCurrency".equals(methodName)) {
            boolean istwd = mApi.isTwdCurrency(activity);
            int istwdInt = istwd ? 1 : 0;
            JSONObject data = new JSONObject();
            try {
                data.put("istwd",istwdInt);
                LogUtil.i(TAG, "isTWDCurrency=" + data.toString());
                // Unlike getFacebookQuantity, this answer is sent synchronously within the
                // invokeMethod call.
                CallbackHandler.compatCallback(PAY_IDENTIFY, "OnFBListener", "isTWDCurrency", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A hook that subclasses override to return true, which makes getFacebookQuantity report
     * morepay as 0.
     */
    protected boolean isMorePayPlatform() {
        return false;
    }
}
