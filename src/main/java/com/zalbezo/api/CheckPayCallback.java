/*
 * Handles the server's pay-lock reply. When Status and Islock are both "1", it stores the current
 * time under "locktime" and "1" under the user's sdkUid key in shared preferences. EyouSdk.pay
 * reads both values back and refuses payment while the flag is "1" and the lock is under six days
 * old. Error replies do nothing.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class CheckPayCallback implements EyouCallBack {
    final ApiClient apiClient;
    final Context context;
    final String sdkUid;

    CheckPayCallback(ApiClient apiClient, Context context, String sdkUid) {
        this.apiClient = apiClient;
        this.context = context;
        this.sdkUid = sdkUid;
    }

    @Override
    public void onResponse(String response, int id) {
        String strStatus, strLock;
        LogUtil.d("checkPay response:" + response);
        JSONObject jo;
        try {
            jo = new JSONObject(response);
            strStatus = jo.optString("Status");
            strLock = jo.optString("Islock");
            if (strStatus.equals("1")) {
                if (strLock.equals("1")) {
                    // The time is saved with the flag because pay() needs both, checking the flag
                    // and the day count together.
                    SharedPreferencesUtils.setParam(context, "locktime", TimeUtil.getInstance().getNowTime());
                    SharedPreferencesUtils.setParam(context, sdkUid, strLock);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }
}
