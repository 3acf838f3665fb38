/*
 * Handles the answer to ApiClient.bindAccount. It parses the JSON text and clears the guest flag
 * only when both fields match. A malformed answer is printed and ignored, and an error answer is
 * only logged.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bound account is no longer a guest: Status "1" with Code "100" stores "istour" "0".
 */
class BindAccountCallback implements EyouCallBack {
    final Context context;

    BindAccountCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("bindAccount response:" + response);
        try {
            JSONObject jo = new JSONObject(response);
            // optString returns "" for a missing key, so an answer lacking Status or Code leaves
            // "istour" untouched.
            if ("1".equals(jo.optString("Status")) && "100".equals(jo.optString("Code"))) {
                SharedPreferencesUtils.setParam(context, "istour", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d("bindAccount error:" + e);
    }
}
