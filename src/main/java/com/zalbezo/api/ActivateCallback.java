package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the activation answer. With Status "1" it stores "ismorepay" (Showmore) for
 * isOpenMorePay, marks a sent push token ("tokenf" "1", so it is sent once) and gives the
 * listener the four flags. Other answers and errors only log.
 */
class ActivateCallback implements EyouCallBack {
    final Context context;
    final String token;
    final OnActiveListener listener;

    ActivateCallback(Context context, String token, OnActiveListener listener) {
        this.context = context;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("activate response:" + response);
        try {
            JSONObject jo = new JSONObject(response);
            if (!"1".equals(jo.optString("Status"))) {
                return;
            }
            String showMore = jo.optString("Showmore");
            SharedPreferencesUtils.setParam(context, "ismorepay", showMore);
            if (token != null && token.length() > 0) {
                SharedPreferencesUtils.setParam(context, "tokenf", "1");
            }
            if (listener != null) {
                listener.onSuccess("1".equals(jo.optString("Showfb")), "1".equals(showMore),
                        "1".equals(jo.optString("Fbeffective")), "1".equals(jo.optString("Showfive")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d("activate error:" + e);
    }
}
