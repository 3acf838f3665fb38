/*
 * Second step of Facebook binding. It reads the reply to the post made by FacebookAppsCallback. On
 * Status "2" it stores that same request map through FacebookInfoStore, then hands Uid and Is_new
 * to the listener held by FacebookAppsCallback. Other statuses and network errors go to onFailed.
 * A null reply or one that fails to parse gives no callback at all.
 */
package com.zalbezo.api;

import com.zalbezo.facebook.FacebookInfoStore;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBindCallback implements EyouCallBack {
    final FacebookAppsCallback appsCallback;
    final HashMap map;

    FacebookBindCallback(FacebookAppsCallback appsCallback, HashMap map) {
        this.appsCallback = appsCallback;
        this.map = map;
    }


    @Override
    public void onResponse(String response, int id) {
        String Status;
        String Isnew;
        String Sdkuid;
        LogUtil.i("关联Facebook接口： " + response);
        if (response != null) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                Status = json.optString("Status");
                // Only "2" counts as success here, unlike the "1" used by the login replies.
                if ("2".equals(Status)) {
                    Sdkuid = json.optString("Uid");
                    Isnew = json.optString("Is_new");
                    FacebookInfoStore storeInfo = new FacebookInfoStore(appsCallback.context.getApplicationContext(), map);
                    // Storing runs before onSuccessful, so the listener is called after the info
                    // is saved.
                    storeInfo.store();
                    appsCallback.listener.onSuccessful(Sdkuid, Isnew);
                } else {
                    appsCallback.listener.onFailed(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        appsCallback.listener.onFailed(e.toString());
    }
}
