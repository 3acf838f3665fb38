package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookAppsCallback implements EyouCallBack {
    final ApiClient apiClient;
    final Context context;
    final OnFacebookLoginListener listener;

    FacebookAppsCallback(ApiClient apiClient, Context context, OnFacebookLoginListener listener) {
        this.apiClient = apiClient;
        this.context = context;
        this.listener = listener;
    }

    /**
     * A reply without a "data" array, or not JSON, goes to onFailed as it is. Otherwise turns the
     * "data" array into indexed pairs alongside the client credentials, android id and
     * os "1". For example, two entries give fb_id_0, app_id_0, fb_id_1 and app_id_1. The pairs are
     * posted to the bind path, and the same map goes to FacebookBindCallback so it can be stored
     * on success.
     */
    @Override
    public void onResponse(String response, int id) {
        JSONObject obj;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Client_id", AppConfig.getInstance(context).clientId);
        map.put("Client_secret", AppConfig.getInstance(context).clientSecret);
        map.put("android_id", apiClient.getAndroidId(context) + "");
        map.put("os", "1");
        try {
            obj = new JSONObject(response);
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                map.put("fb_id_" + i, entry.optString("id"));
                JSONObject app = entry.optJSONObject("app");
                map.put("app_id_" + i, app.optString("id"));
            }
            String strUrl = AppConfig.getInstance(context).getBaseUrl() + AppConfig.getInstance(context).facebookBindPath;
            EyouHttpUtil.post(strUrl, map, new FacebookBindCallback(this, map));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed(response);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFailed(e.toString());
    }
}
