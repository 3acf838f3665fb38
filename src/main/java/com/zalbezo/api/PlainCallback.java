package com.zalbezo.api;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

/**
 * Logs the answer of a call whose result nothing reads (logout, submitData).
 */
class PlainCallback implements EyouCallBack {
    final String name;

    PlainCallback(String name) {
        this.name = name;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d(name + " response:" + response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d(name + " error:" + e);
    }
}
