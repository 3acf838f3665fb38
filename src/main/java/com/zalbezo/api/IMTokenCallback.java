/*
 * Reads the IM token reply and returns the token together with the server, role and sdk ids
 * captured at construction, so the listener can tie it to the role that asked. Success needs
 * status "1" and code "100". Otherwise the listener gets code and msg joined by a colon, so code
 * "200" with msg "x" reports "200:x".
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnImTokenListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class IMTokenCallback implements EyouCallBack {
    final ApiClient apiClient;
    final OnImTokenListener listener;
    final String serverId;
    final String roleId;
    final String sdkUid;

    IMTokenCallback(ApiClient apiClient, OnImTokenListener listener, String serverId, String roleId, String sdkUid) {
        this.apiClient = apiClient;
        this.listener = listener;
        this.serverId = serverId;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
    }

    @Override
    public void onResponse(String response, int id) {
        String status;
        String code;
        String token;
        LogUtil.d("getIMTonken: " + response);
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            // getString throws on a missing status or code key. That lands in the catch, which
            // only logs, so the listener is never called.
            status = obj.getString("status");
            code = obj.getString("code");
            token = obj.optString("token");
            String msg = obj.optString("msg");
            if ("1".equals(status) && "100".equals(code)) {
                listener.onTokenReceived(serverId, roleId, sdkUid, token);
            } else {
                listener.onFaile(code + ":" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFaile(e.toString());
    }
}
