/*
 * Stores the server's currency code in shared preferences under "localc". A Status "1" reply
 * copies Code when it is "0", "1" or "2", and leaves the stored value alone for any other code. A
 * Status "0" reply stores "1". Malformed JSON and network errors only log, so the earlier value
 * stays.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class CurrencyTypeCallback implements EyouCallBack {
    final ApiClient apiClient;
    final Context context;

    CurrencyTypeCallback(ApiClient apiClient, Context context) {
        this.apiClient = apiClient;
        this.context = context;
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject jo;
        String strCode, Status;
        LogUtil.i("货币类型接口： " + response);
        try {
            jo = new JSONObject(response);
            Status = jo.optString("Status");
            // Any other Status changes nothing, including the empty string optString returns when
            // the key is missing.
            if ("1".equals(Status)) {
                strCode = jo.optString("Code");
                if ("1".equals(strCode)) {
                    SharedPreferencesUtils.setParam(context, "localc", "1");
                } else if ("2".equals(strCode)) {
                    SharedPreferencesUtils.setParam(context, "localc", "2");
                } else if ("0".equals(strCode)) {
                    SharedPreferencesUtils.setParam(context, "localc", "0");
                }
            } else if ("0".equals(Status)) {
                SharedPreferencesUtils.setParam(context, "localc", "1");
                LogUtil.i("检测不到local失败 ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
    }
}
