/*
 * Parses the Google login reply. When Status is "1" it reports Sdkuid and isnew to the listener,
 * and otherwise it reports the raw reply. Network errors reach onFailed with the exception text. A
 * reply that is not JSON is only logged, so the listener hears nothing.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleLoginCallback implements EyouCallBack {
    final ApiClient apiClient;
    final OnGoogleLoginListener listener;

    GoogleLoginCallback(ApiClient apiClient, OnGoogleLoginListener listener) {
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        String Status;
        String Isnew;
        String Sdkid;
        LogUtil.d("谷歌登录接口: " + response);
        JSONObject json;
        try {
            json = new JSONObject(response);
            Status = json.optString("Status");
            // Both values are read before the status check, and optString gives "" for a missing
            // key, so a success can carry empty values.
            Isnew = json.optString("isnew");
            Sdkid = json.optString("Sdkuid");
            if (Status.equals("1")) {
                listener.onSuccessful(Sdkid, Isnew);
            } else {
                listener.onFailed(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFailed(e.toString());
    }
}
