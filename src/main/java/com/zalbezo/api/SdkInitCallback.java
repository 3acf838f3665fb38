/*
 * Reads the JSON answer to ApiClient.init. It reaches AppConfig and preferences through the
 * activity that init stored on the ApiClient singleton. Nothing is kept unless Status is "1" and
 * that activity is set.
 */
package com.zalbezo.api;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the init answer's settings: Config as AppConfig.configValue and Float ("1" or "0") as
 * "isShowFloat" for the next start. Other answers and errors change nothing.
 */
class SdkInitCallback implements EyouCallBack {
    final EyouSdk sdk;

    SdkInitCallback(EyouSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("init response:" + response);
        try {
            JSONObject jo = new JSONObject(response);
            if ("1".equals(jo.optString("Status")) && ApiClient.getInstance().activity != null) {
                AppConfig.getInstance(ApiClient.getInstance().activity).configValue = jo.optString("Config");
                // A missing Float key stores "1", so the floating button stays enabled by default.
                // A missing Config stores an empty string.
                SharedPreferencesUtils.setParam(ApiClient.getInstance().activity, "isShowFloat", jo.optString("Float", "1"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d("init error:" + e);
    }
}
