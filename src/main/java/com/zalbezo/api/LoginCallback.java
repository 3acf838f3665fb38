/*
 * Parses the username-password login reply. Status "1" with Code "100" sends Uid to onSuccess, and
 * any other pair sends only the code to onFaile. Unlike the Google login handler, a reply that is
 * not JSON or lacks Status or Code also reaches onFaile, with the exception text.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements EyouCallBack {
    final ApiClient apiClient;
    final OnCallBackListener listener;

    LoginCallback(ApiClient apiClient, OnCallBackListener listener) {
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("原生登录接口:" + response);
        try {
            JSONObject obj = new JSONObject(response);
            String strStatus = obj.getString("Status");
            String strCode = obj.getString("Code");
            String sdkUid = obj.optString("Uid");
            if ("1".equals(strStatus) && "100".equals(strCode)) {
                listener.onSuccess(sdkUid);
            } else {
                listener.onFaile(strCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFaile(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFaile(e.toString());
    }
}
