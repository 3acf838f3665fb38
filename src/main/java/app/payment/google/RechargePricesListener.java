/*
 * Receives Play's per-sku JSON answers for the recharge skus and stores them in shared preferences
 * as one JSON array, along with the currency code taken from the answers.
 */
package app.payment.google;

import android.content.Context;

import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the recharge prices ("recharge_prices", a JSON array of Play's answers) and their
 * currency ("currency_code").
 */
class RechargePricesListener implements OnQueryPricesListener {
    final Context context;

    RechargePricesListener(Context context) {
        this.context = context;
    }

    @Override
    public void querySuccess(ArrayList<String> responseList) {
        JSONArray prices = new JSONArray();
        for (String response : responseList) {
            try {
                JSONObject object = new JSONObject(response);
                prices.put(object);
                // Each readable answer overwrites currency_code, so the last one wins. An answer
                // lacking price_currency_code is still in prices, because put comes first.
                SharedPreferencesUtils.setParam(context, "currency_code", object.getString("price_currency_code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Written even when no answer parses, in which case it is "[]".
        SharedPreferencesUtils.setParam(context, "recharge_prices", prices.toString());
        LogUtil.d("recharge prices " + prices);
    }

    @Override
    public void queryFaile() {
        // A failed query leaves the stored values as they were.
        LogUtil.i("recharge prices queryFaile");
    }
}
