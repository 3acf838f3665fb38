/*
 * Passes the order-creation reply to the listener's onSuccess unparsed, whatever it contains, so
 * the listener must check its status itself. A network failure calls onFaile with no details.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCreateOrderListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

class GooglePayCallback implements EyouCallBack {
    final ApiClient apiClient;
    final OnCreateOrderListener listener;

    GooglePayCallback(ApiClient apiClient, OnCreateOrderListener listener) {
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.i("谷歌下单接口： " + response);
        listener.onSuccess(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFaile();
    }
}
